package projectmanagement.data.project;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.DBQuery;
import com.lutris.appserver.server.sql.DBTransaction;
import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.DataObjectException;
import com.lutris.dods.builder.generator.query.NonUniqueQueryException;
import com.lutris.dods.builder.generator.query.RDBColumn;

import org.enhydra.dods.DODS;
import org.enhydra.dods.cache.QueryCacheImpl;
import org.enhydra.dods.cache.TableConfiguration;
import org.enhydra.dods.statistics.TableStatistics;

import projectmanagement.data.customer.CustomerDO;

/**
 * One row of the Projects table: a project of a customer, with its name and money per hour. A
 * project made from its id alone reads its row the first time a getter needs it.
 */
public class ProjectDO extends CoreDO {

    /** the columns of Projects, as a query selects them */
    public static final String columnsNameString = "Projects." + get_OIdColumnName() + ", Projects."
            + get_versionColumnName() + ", Projects.Customer, Projects.Name, Projects.MoneyPerHour";
    /** the object id column */
    public static final RDBColumn PrimaryKey = new RDBColumn("Projects", get_OIdColumnName());
    /** the customer column, the id of a customer */
    public static final RDBColumn Customer = new RDBColumn("Projects", "Customer");
    /** the name column */
    public static final RDBColumn Name = new RDBColumn("Projects", "Name");
    /** the money per hour column */
    public static final RDBColumn MoneyPerHour = new RDBColumn("Projects", "MoneyPerHour");

    /** the table's cache, set by the table's settings */
    public static QueryCacheImpl cache = new QueryCacheImpl(
            new TableConfiguration(DODS.getDatabaseManager().getConfig(), get_logicalDBName(), "Projects"));
    /** the table's query and cache statistics */
    public static TableStatistics statistics = cache.getStatistics();
    /** false once the full cache has grown past its count limit */
    public static boolean isFullCacheNeeded = true;

    private ProjectDataStruct data;

    private ProjectDO(ProjectDataStruct data, DBTransaction tx) {
        super(data.get_OId(), get_databaseName(tx), tx);
        setData(data);
    }

    private void setData(ProjectDataStruct data) {
        this.data = data;
        if (!data.isEmpty()) {
            set_Version(data.version);
        }
    }

    private static String get_databaseName(DBTransaction tx) {
        return (tx != null) ? tx.getDatabaseName() : get_logicalDBName();
    }

    /**
     * @return the logical database of Projects: the default database
     */
    public static String get_logicalDBName() {
        return DODS.getDatabaseManager().getDefaultDB();
    }

    /**
     * @return the table's cache, which gives its settings and statistics
     */
    public static QueryCacheImpl getConfigurationAdministration() {
        return cache;
    }

    /**
     * @param level the message's level
     * @param msg the message
     */
    public static void printMsg(int level, String msg) {
        DODS.getLogChannel().write(level, msg);
    }

    /**
     * @return false when queries are to use the complex query cache only
     */
    public static boolean isSimpleCacheUsed() {
        return cache.getTableConfiguration().isSimpleCacheUsed();
    }

    /**
     * Loads every row into the cache when the table is set to be fully cached and that has not
     * been done.
     *
     * @return true while the full cache is still to be loaded
     */
    public static boolean isAsynchCacheLoadNeeded() {
        return cache.isFullLoadPending(get_logicalDBName(), "SELECT " + columnsNameString + " FROM Projects", rs -> ceInternal(rs, null));
    }

    /**
     * @param tx a transaction, or null
     * @return a query on the transaction's connection, or on a new connection of the table's
     *         logical database, closed on release
     * @throws DatabaseManagerException when the database cannot be reached
     */
    public static DBQuery createQuery(DBTransaction tx) throws DatabaseManagerException {
        return (tx != null) ? tx.createQuery() : DODS.getDatabaseManager().createQuery(get_logicalDBName());
    }

    /**
     * Gives the project of an id: the transaction's own object when it holds one, else one over
     * the cached row, else one that reads its row when a getter needs it.
     *
     * @param oid the project's id
     * @param tx the transaction, or null
     * @return the project
     */
    public static ProjectDO ceInternal(ObjectId oid, DBTransaction tx) {
        String handle = get_databaseName(tx) + ".Projects." + oid;
        return inTransaction(tx, handle, () -> {
            ProjectDataStruct DS = (ProjectDataStruct) cache.getDataStructByHandle(handle);
            return new ProjectDO((DS != null) ? DS : new ProjectDataStruct(oid, get_databaseName(tx)), tx);
        });
    }

    /**
     * Gives the project of the current row of a result holding every column, and caches the row.
     *
     * @param rs the result, on the row
     * @param tx the transaction, or null
     * @return the project
     * @throws SQLException when a column cannot be read
     * @throws ObjectIdException when an id is not valid
     */
    public static ProjectDO ceInternal(ResultSet rs, DBTransaction tx) throws SQLException, ObjectIdException {
        ProjectDataStruct DS = new ProjectDataStruct(rs, get_databaseName(tx));
        cache.addDataStruct(DS.get_CacheHandle(), DS);
        ProjectDO DO = inTransaction(tx, DS.get_CacheHandle(), () -> new ProjectDO(DS, tx));
        DO.setData(DS);
        return DO;
    }

    /**
     * @return the row's data, read first when it is not yet
     * @throws DataObjectException when the row cannot be read
     */
    public ProjectDataStruct get_DataStruct() throws DataObjectException {
        if (data.isEmpty()) {
            ProjectQuery query = new ProjectQuery(get_transaction());
            query.setLoadData(true);
            query.setQueryOId(get_OId());
            query.requireUniqueInstance();
            ProjectDO row;
            try {
                row = query.getNextDO();
            } catch (NonUniqueQueryException e) {
                throw new DataObjectException("Projects has more than one row " + get_OId(), e);
            }
            if (row == null) {
                throw new DataObjectException("Projects has no row " + get_OId());
            }
            setData(row.data);
        }
        return data;
    }

    /**
     * @return the row's data as it is, without reading it
     */
    public ProjectDataStruct originalData_get() {
        return data;
    }

    /**
     * @return true when making a project outside a transaction is logged
     */
    public boolean isTransactionCheck() {
        return cache.getTableConfiguration().isTransactionCheck();
    }

    /**
     * @return the project's customer, or null
     * @throws DataObjectException when the row cannot be read
     */
    public CustomerDO getCustomer() throws DataObjectException {
        ObjectId customer = objectId_getCustomer();
        return (customer == null) ? null : CustomerDO.ceInternal(customer, get_transaction());
    }

    /**
     * @return the id of the project's customer, or null
     * @throws DataObjectException when the row cannot be read
     */
    public ObjectId objectId_getCustomer() throws DataObjectException {
        return get_DataStruct().customer;
    }

    /**
     * @return the project's name
     * @throws DataObjectException when the row cannot be read
     */
    public String getName() throws DataObjectException {
        return get_DataStruct().name;
    }

    /**
     * @return the project's money per hour
     * @throws DataObjectException when the row cannot be read
     */
    public double getMoneyPerHour() throws DataObjectException {
        return get_DataStruct().moneyPerHour;
    }
}
