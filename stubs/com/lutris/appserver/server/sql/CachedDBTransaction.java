// Stand-in for the DODS runtime: a transaction with a cache of the data objects read in it.
package com.lutris.appserver.server.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.enhydra.dods.cache.DOCache;
import org.enhydra.dods.cache.QueryCacheItem;

/**
 * A transaction on its own connection. Its transaction cache holds every data object made in it,
 * by handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;", so a row read twice in it is the same object.
 * Nothing in this library changes a row through a data object, so the transaction never holds
 * uncommitted data-object changes, and the members that report such changes say so.
 */
public class CachedDBTransaction implements DBTransaction {

    private final String databaseName;
    private final DBConnection connection;
    private final boolean autoWrite;
    private final DOCache transactionCache = new DOCache();

    /**
     * @param databaseName the logical database
     * @param connection the transaction's own connection
     * @param autoWrite true when queries write the transaction before they read
     */
    public CachedDBTransaction(String databaseName, DBConnection connection, boolean autoWrite) {
        this.databaseName = databaseName;
        this.connection = connection;
        this.autoWrite = autoWrite;
    }

    /**
     * @return the logical database of this transaction
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Writes pending data-object changes; there are none, as no data object is changed here.
     *
     * @throws SQLException never
     */
    public void write() throws SQLException {
    }

    /**
     * @return false: with no uncommitted changes the query cache stays valid
     */
    public boolean preventCacheQueries() {
        return false;
    }

    /**
     * @return a query on this transaction's connection, which stays open after the query
     */
    public DBQuery createQuery() {
        return new DBQuery(connection, false);
    }

    /**
     * @return true when queries write the transaction before they read
     */
    public boolean getAutoWrite() {
        return autoWrite;
    }

    /**
     * Stops aggregating data-object modifications; none are made, so there is nothing to stop.
     */
    public void dontAggregateDOModifications() {
    }

    /**
     * @return false: the transaction holds no uncommitted data-object changes
     */
    public boolean isHolding() {
        return false;
    }

    /**
     * @param tableName a table name
     * @return false: no table is changed through this transaction
     */
    public boolean isTableModified(String tableName) {
        return false;
    }

    /**
     * Merges the transaction's changed data objects of a table into a query result. With no
     * changed objects the result stays as it is.
     *
     * @param tableName the table queried
     * @param queryItem the query's conditions
     * @param DOs the result read, or null
     * @return the merged result
     */
    public List checkChanged(String tableName, QueryCacheItem queryItem, CoreDO[] DOs) {
        return (DOs == null) ? new ArrayList() : new ArrayList(Arrays.asList(DOs));
    }

    /**
     * @return the data objects made in this transaction
     */
    public DOCache getTransactionCache() {
        return transactionCache;
    }

    /**
     * Ends the transaction and closes its connection.
     *
     * @throws SQLException when closing fails
     */
    public void release() throws SQLException {
        connection.close();
    }
}
