// Stand-in for the DODS runtime: the base of the data objects.
package com.lutris.appserver.server.sql;

import java.util.function.Supplier;

/**
 * A data object: one row of a table, known by its object id, read in a transaction or without
 * one.
 */
public abstract class CoreDO {

    private final ObjectId oid;
    private final String originDatabase;
    private final DBTransaction transaction;
    private int version;

    /**
     * @param oid the row's id
     * @param originDatabase the logical database the row comes from
     * @param transaction the transaction it was read in, or null
     */
    protected CoreDO(ObjectId oid, String originDatabase, DBTransaction transaction) {
        this.oid = oid;
        this.originDatabase = originDatabase;
        this.transaction = transaction;
    }

    /**
     * @return the name of the object id column of every table
     */
    public static String get_OIdColumnName() {
        return "oid";
    }

    /**
     * @return the name of the version column of every table
     */
    public static String get_versionColumnName() {
        return "version";
    }

    /**
     * @return the row's id
     */
    public ObjectId get_OId() {
        return oid;
    }

    /**
     * @return the row's id as text
     */
    public String get_Handle() {
        return oid.toString();
    }

    /**
     * @return the row's version
     */
    public int get_Version() {
        return version;
    }

    /**
     * @param version the row's version as read
     */
    public void set_Version(int version) {
        this.version = version;
    }

    /**
     * @return the logical database the row comes from
     */
    public String get_OriginDatabase() {
        return originDatabase;
    }

    /**
     * @return the transaction this object was read in, or null
     */
    public DBTransaction get_transaction() {
        return transaction;
    }

    /**
     * Gives the data object of a handle from the transaction's cache, or makes it and adds it
     * there, so a row read twice in one transaction is the same object.
     *
     * @param tx the transaction, or null
     * @param handle the row's handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;"
     * @param make makes the object when the transaction does not hold it
     * @return the object
     */
    protected static <T extends CoreDO> T inTransaction(DBTransaction tx, String handle, Supplier<T> make) {
        CachedDBTransaction holder = (tx instanceof CachedDBTransaction) ? (CachedDBTransaction) tx : null;
        T dataObject = (holder == null) ? null : (T) holder.getTransactionCache().getDOByHandle(handle);
        if (dataObject == null) {
            dataObject = make.get();
            if (holder != null) {
                holder.getTransactionCache().addDO(handle, dataObject);
            }
        }
        return dataObject;
    }
}
