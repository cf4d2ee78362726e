package projectmanagement.data.timewage;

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

import projectmanagement.data.employee.EmployeeDO;
import projectmanagement.data.project.ProjectDO;

/**
 * One row of the PayRates table: the rate an employee earns on a project from a date on. A pay
 * rate made from its id alone reads its row the first time a getter needs it.
 */
public class PayRateDO extends CoreDO {

    /** the columns of PayRates, as a query selects them */
    public static final String columnsNameString = "PayRates." + get_OIdColumnName() + ", PayRates."
            + get_versionColumnName() + ", PayRates.Employee, PayRates.Project, PayRates.Rate, PayRates.ValidFrom";
    /** the object id column */
    public static final RDBColumn PrimaryKey = new RDBColumn("PayRates", get_OIdColumnName());
    /** the employee column, the id of an employee */
    public static final RDBColumn Employee = new RDBColumn("PayRates", "Employee");
    /** the project column, the id of a project */
    public static final RDBColumn Project = new RDBColumn("PayRates", "Project");
    /** the rate column */
    public static final RDBColumn Rate = new RDBColumn("PayRates", "Rate");
    /** the valid-from column */
    public static final RDBColumn ValidFrom = new RDBColumn("PayRates", "ValidFrom");

    /** the table's cache, set by the table's settings */
    public static QueryCacheImpl cache = new QueryCacheImpl(
            new TableConfiguration(DODS.getDatabaseManager().getConfig(), get_logicalDBName(), "PayRates"));
    /** the table's query and cache statistics */
    public static TableStatistics statistics = cache.getStatistics();
    /** false once the full cache has grown past its count limit */
    public static boolean isFullCacheNeeded = true;

    private PayRateDataStruct data;

    private PayRateDO(PayRateDataStruct data, DBTransaction tx) {
        super(data.get_OId(), get_databaseName(tx), tx);
        setData(data);
    }

    private void setData(PayRateDataStruct data) {
        this.data = data;
        if (!data.isEmpty()) {
            set_Version(data.version);
        }
    }

    private static String get_databaseName(DBTransaction tx) {
        return (tx != null) ? tx.getDatabaseName() : get_logicalDBName();
    }

    /**
     * @return the logical database of PayRates: the default database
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
        return cache.isFullLoadPending(get_logicalDBName(), "SELECT " + columnsNameString + " FROM PayRates", rs -> ceInternal(rs, null));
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
     * Gives the pay rate of an id: the transaction's own object when it holds one, else one over
     * the cached row, else one that reads its row when a getter needs it.
     *
     * @param oid the pay rate's id
     * @param tx the transaction, or null
     * @return the pay rate
     */
    public static PayRateDO ceInternal(ObjectId oid, DBTransaction tx) {
        String handle = get_databaseName(tx) + ".PayRates." + oid;
        return inTransaction(tx, handle, () -> {
            PayRateDataStruct DS = (PayRateDataStruct) cache.getDataStructByHandle(handle);
            return new PayRateDO((DS != null) ? DS : new PayRateDataStruct(oid, get_databaseName(tx)), tx);
        });
    }

    /**
     * Gives the pay rate of the current row of a result holding every column, and caches the row.
     *
     * @param rs the result, on the row
     * @param tx the transaction, or null
     * @return the pay rate
     * @throws SQLException when a column cannot be read
     * @throws ObjectIdException when an id is not valid
     */
    public static PayRateDO ceInternal(ResultSet rs, DBTransaction tx) throws SQLException, ObjectIdException {
        PayRateDataStruct DS = new PayRateDataStruct(rs, get_databaseName(tx));
        cache.addDataStruct(DS.get_CacheHandle(), DS);
        PayRateDO DO = inTransaction(tx, DS.get_CacheHandle(), () -> new PayRateDO(DS, tx));
        DO.setData(DS);
        return DO;
    }

    /**
     * @return the row's data, read first when it is not yet
     * @throws DataObjectException when the row cannot be read
     */
    public PayRateDataStruct get_DataStruct() throws DataObjectException {
        if (data.isEmpty()) {
            PayRateQuery query = new PayRateQuery(get_transaction());
            query.setLoadData(true);
            query.setQueryOId(get_OId());
            query.requireUniqueInstance();
            PayRateDO row;
            try {
                row = query.getNextDO();
            } catch (NonUniqueQueryException e) {
                throw new DataObjectException("PayRates has more than one row " + get_OId(), e);
            }
            if (row == null) {
                throw new DataObjectException("PayRates has no row " + get_OId());
            }
            setData(row.data);
        }
        return data;
    }

    /**
     * @return the row's data as it is, without reading it
     */
    public PayRateDataStruct originalData_get() {
        return data;
    }

    /**
     * @return true when making a pay rate outside a transaction is logged
     */
    public boolean isTransactionCheck() {
        return cache.getTableConfiguration().isTransactionCheck();
    }

    /**
     * @return the employee, or null
     * @throws DataObjectException when the row cannot be read
     */
    public EmployeeDO getEmployee() throws DataObjectException {
        ObjectId employee = objectId_getEmployee();
        return (employee == null) ? null : EmployeeDO.ceInternal(employee, get_transaction());
    }

    /**
     * @return the id of the employee, or null
     * @throws DataObjectException when the row cannot be read
     */
    public ObjectId objectId_getEmployee() throws DataObjectException {
        return get_DataStruct().employee;
    }

    /**
     * @return the project, or null
     * @throws DataObjectException when the row cannot be read
     */
    public ProjectDO getProject() throws DataObjectException {
        ObjectId project = objectId_getProject();
        return (project == null) ? null : ProjectDO.ceInternal(project, get_transaction());
    }

    /**
     * @return the id of the project, or null
     * @throws DataObjectException when the row cannot be read
     */
    public ObjectId objectId_getProject() throws DataObjectException {
        return get_DataStruct().project;
    }

    /**
     * @return the rate
     * @throws DataObjectException when the row cannot be read
     */
    public double getRate() throws DataObjectException {
        return get_DataStruct().rate;
    }

    /**
     * @return the date the rate is valid from
     * @throws DataObjectException when the row cannot be read
     */
    public java.sql.Date getValidFrom() throws DataObjectException {
        return get_DataStruct().validFrom;
    }
}
