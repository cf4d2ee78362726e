package projectmanagement.data.project;

import com.lutris.appserver.server.sql.CachedDBTransaction;
import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.CoreDataStruct;
import com.lutris.appserver.server.sql.DBConnection;
import com.lutris.appserver.server.sql.DBQuery;
import com.lutris.appserver.server.sql.DBTransaction;
import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ExtendedQuery;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.DataObjectException;
import com.lutris.dods.builder.generator.query.NonUniqueQueryException;
import com.lutris.dods.builder.generator.query.QueryBuilder;
import com.lutris.dods.builder.generator.query.QueryException;
import com.lutris.util.ConfigException;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.enhydra.dods.DODS;
import org.enhydra.dods.cache.Condition;
import org.enhydra.dods.cache.DOShell;
import org.enhydra.dods.cache.QueryCacheImpl;
import org.enhydra.dods.cache.QueryCacheItem;
import org.enhydra.dods.cache.QueryResult;
import org.enhydra.dods.statistics.CacheStatistics;

import projectmanagement.data.customer.CustomerDO;

/**
 * Query over the Projects table that answers from the transaction cache, the full data-struct
 * cache (cacheHits), the query cache or the database. Each condition is kept in three places at
 * once: the SQL builder, the queryItem used as query-cache key, and the in-memory cacheHits
 * filter.
 */
public class ProjectQuery implements ExtendedQuery {

    private QueryBuilder builder;
    private String logicalDatabase;
    private ResultSet resultSet = null;
    private boolean uniqueInstance = false;
    private boolean loadData = false;
    /**
     * Result array filled by a run; it is null before the first run and again after reset().
     */
    private ProjectDO[] DOs = null;
    /**
     * Cursor into DOs for getNextDO; -1 means there is no current element.
     */
    private int arrayIndex = -1;
    /**
     * Conditions belong before the run. getDOArray, getNextDO and getCount run the query once and
     * clear this flag.
     */
    private boolean needToRun = true;
    /**
     * Candidate data structs for the full-cache path. Each setQuery* call removes entries failing
     * its condition, so the vector holds rows matching all conditions so far.
     */
    private Vector cacheHits = null;
    /**
     * Set by the first oid condition. A second one sets hasNonOidCond instead, so only a
     * single-oid query takes the by-oid lookup.
     */
    private boolean isQueryByOId = false;
    private boolean hasNonOidCond = false;
    /**
     * Set when in-memory filtering cannot answer the query: ORDER BY, OR, parentheses, match
     * clauses, operators x, X, u and U, or raw builder access. It also selects the complex
     * query-cache folder.
     */
    private boolean hitDb = false;
    /**
     * Set by hitDatabase(); it forces the database read even when a cache produced a result.
     */
    private boolean userHitDb = false;
    /**
     * 0 means no row limit; every check uses "== 0" or "> 0".
     */
    private int maxDBrows = 0;
    private boolean orderRelevant = true;
    private QueryCacheItem queryItem = null;
    /**
     * Handle of the single oid condition, in the form "<logicalDatabase>.Projects.<oid>".
     */
    private String currentHandle = null;
    private int iCurrentFetchSize = -1;
    private int iCurrentQueryTimeout = 0;
    DBTransaction transaction = null;
    private int queryTimeLimit = 0;
    private int maxExecuteTime = 0;
    /**
     * Latched when the transaction reports changes to Projects. Once set, cacheHits is emptied and
     * the full-cache path is skipped until reset().
     */
    private boolean tableModified = false;

    /**
     * Builds a query for the table's default logical database. Timing and fetch settings are read
     * once from the table configuration, and the setters override them per query.
     */
    public ProjectQuery() {
        builder = new QueryBuilder("Projects", ProjectDO.columnsNameString);
        Integer tmpInt = ProjectDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeLimit();
        if (tmpInt != null) {
            queryTimeLimit = tmpInt.intValue();
        } else {
            queryTimeLimit = 0;
        }
        maxExecuteTime = ProjectDO.getConfigurationAdministration().getTableConfiguration().getMaxExecuteTime();
        iCurrentQueryTimeout = ProjectDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeout();
        iCurrentFetchSize = ProjectDO.getConfigurationAdministration().getTableConfiguration().getDefaultFetchSize();
        // before switch DB
        String dbName = ProjectDO.get_logicalDBName();
        try {
            // A transaction is opened here only when JTA is configured for this database or by
            // default. A ConfigException counts as JTA off and leaves transaction null.
            if (DODS.getDatabaseManager().getConfig().getBoolean("DB." + dbName + ".JTA", DODS.getDatabaseManager().getConfig().getBoolean("defaults.JTA", false))) {
                transaction = DODS.getDatabaseManager().createTransaction(dbName);
            }
        } catch (ConfigException e) {
            // was not defined so the JTA is false
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        try {
            // An unknown vendor or a failed lookup falls back to the default database and its
            // vendor.
            String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
            if (vendor != null) {
                builder.setDatabaseVendor(vendor);
                logicalDatabase = dbName;
            } else {
                builder.setDatabaseVendor();
                logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
            }
        } catch (Exception e) {
            builder.setDatabaseVendor();
            logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
        }
        builder.setUserStringAppendWildcard(false);
        builder.setUserStringTrim(false);
        // reset() must follow the choice of logicalDatabase, because it creates the query-cache
        // item for that database.
        reset();
        //set up table specific limit
        int tmpMaxRows = ProjectDO.getConfigurationAdministration().getTableConfiguration().getDefaultMaxRows();
        //set up default maxDBrows value
        maxDBrows = (tmpMaxRows > -1 ? tmpMaxRows : 0);
        builder.setMaxRows(tmpMaxRows);
    }

    /**
     * Uses the given transaction and its database. A null transaction means the table's default
     * logical database and no transaction; JTA settings are not consulted here.
     */
    public ProjectQuery(DBTransaction dbTrans) {
        builder = new QueryBuilder("Projects", ProjectDO.columnsNameString);
        Integer tmpInt = ProjectDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeLimit();
        if (tmpInt != null) {
            queryTimeLimit = tmpInt.intValue();
        } else {
            queryTimeLimit = 0;
        }
        maxExecuteTime = ProjectDO.getConfigurationAdministration().getTableConfiguration().getMaxExecuteTime();
        iCurrentQueryTimeout = ProjectDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeout();
        iCurrentFetchSize = ProjectDO.getConfigurationAdministration().getTableConfiguration().getDefaultFetchSize();
        // before switch DB
        String dbName = null;
        if (dbTrans != null) {
            dbName = dbTrans.getDatabaseName();
        } else {
            dbName = ProjectDO.get_logicalDBName();
        }

        try {
            transaction = dbTrans;
            String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
            if (vendor != null) {
                builder.setDatabaseVendor(vendor);
                logicalDatabase = dbName;
            } else {
                builder.setDatabaseVendor();
                logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
            }
        } catch (Exception e) {
            builder.setDatabaseVendor();
            logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
        }
        builder.setUserStringAppendWildcard(false);
        builder.setUserStringTrim(false);
        // As in the other constructor, reset() needs logicalDatabase set first.
        reset();
        //set up table specific limit
        int tmpMaxRows = ProjectDO.getConfigurationAdministration().getTableConfiguration().getDefaultMaxRows();
        //set up default maxDBrows value
        maxDBrows = (tmpMaxRows > -1 ? tmpMaxRows : 0);
        builder.setMaxRows(tmpMaxRows);
    }

    /**
     * return required logical database source for the XML DODS properties
     * configuration file.
     */
    public String getLogicalDatabase() {
        return logicalDatabase;
    }

    /**
     * return PreparedStatement which query uses
     */
    public PreparedStatement getStatement() {
        return builder.getStatement();
    }

    /**
     * Build query for new data source.
     */
    public void setLogicalDatabase(String dbName) throws SQLException, DatabaseManagerException {
        // Switching the database discards all conditions through reset(), which recreates
        // queryItem for the new database.
        String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
        if (vendor != null) {
            builder.setDatabaseVendor(vendor);
            logicalDatabase = dbName;
        } else {
            builder.setDatabaseVendor();
            logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
        }
        reset();
    }

    /**
     * This method is used to select from database only unique records (avoid
     * duplicate rows), i.e. if result is generated by multitable
     * cross join(select from more than one table in the same time) result set
     * can contain rows which are completely equal.
     *
     */
    private boolean unique = false;

    /**
     * Turn off/on retrieve ony unique data rows from db (avoid duplicate
     * rows).
     *
     * @param newUnique - if true return only unique rows for cross join.
     */
    public void setUnique(boolean newUnique) {
        // When true, rows with a repeated handle are dropped from both database and cached
        // results.
        unique = newUnique;
    }

    /**
     * Retrn value of 'unique' flag. Function checked if flag is true.
     *
     */
    public boolean getUnique() {
        return unique;
    }

    /**
     * Records which will be skipped before start onorder for retreive them from
     * DB. This provide possibility for result scrolling by set block of
     * retrieved records.
     *
     * @see setDatabaseLimit(int newLimit)
     */
    private int readSkip = 0;

    /**
     * Set how much records will be skipped from DB before query start put read
     * them.
     *
     * @param newReadSkip - number of skipped records.
     * @see setDatabaseLimit(int newLimit)
     */
    public void setReadSkip(int newReadSkip) {
        readSkip = newReadSkip;
    }

    /**
     * Return number of records which must be skip before start reading records
     * from database and start to store them in data cache.
     */
    public int getReadSkip() {
        return readSkip;
    }

    /**
     * Set number of rows which will be retrieved from database.
     */
    private int databaseLimit = 0;

    /**
     * Set number of rows that will be reutrned from database. To exclude first
     * rows to be readed use readSkip();
     *
     * @param newLimit - maximum number of rows that will be readed from database
     * for given query
     * @see setReadSkip(int newReadSkip)
     */
    public void setDatabaseLimit(int newLimit) {
        // 0 means no page limit.
        databaseLimit = newLimit;
    }

    /**
     * Get value which is number of rows that will be retrieved from database. To
     * exclude first rows to be readed use getReadSkip();
     *
     * @see getReadSkip()
     */
    public int getDatabaseLimit() {
        return databaseLimit;
    }

    /**
     * Flag for notification when condition set by setDatabaseLimit() is
     * triggered.
     */
    private boolean databaseLimitExceeded = false;

    /**
     * Return state of databaseLimitExceeded flag, by whih is verified if
     * predefined block of database records is exeeded.
     */
    public boolean getDatabaseLimitExceeded() {
        return databaseLimitExceeded;
    }

    /**
     * Marks current query to hit DB no matter of cache state.
     */
    public void hitDatabase() {
        userHitDb = true;
    }

    /**
         * Sets the the wildcard character used in database specific wildcard searches.
         * Allows user of query class to override wildcard property in XML configuration
         * file.
         *
         * @param newUserStringWildcard - wildcard character used for database
         * string matching
         */
    public void setUserStringWildcard(String newUserStringWildcard) {
        builder.setUserStringWildcard(newUserStringWildcard);
    }

    /**
     * Sets the the single wildcard character used in database specific wildcard searches.
     * Allows user of query class to override wildcard property in XML configuration
     * file.
     *
     * @param newUserStringSingleWildcard - single wildcard character used for database
     * string matching
     */
    public void setUserStringSingleWildcard(String newUserStringSingleWildcard) {
        builder.setUserStringSingleWildcard(newUserStringSingleWildcard);
    }
    
    /**
     * Sets the the single wildcard escape character used in database specific wildcard searches.
     * Allows user of query class to override wildcard property in XML configuration
     * file.
     *
     * @param newUserStringSingleWildcardEscape - single wildcard escape character used for database
     * string matching
     */
    public void setUserStringSingleWildcardEscape(String newUserStringSingleWildcardEscape) {
        builder.setUserStringSingleWildcardEscape(newUserStringSingleWildcardEscape);
    }

    /**
     * Sets the the wildcard escape character used in database specific wildcard searches.
     * Allows user of query class to override wildcard property in XML configuration
     * file.
     *
     * @param newUserStringWildcardEscape - wildcard escape character used for database
     * string matching
     */
    public void setUserStringWildcardEscape(String newUserStringWildcardEscape) {
        builder.setUserStringWildcardEscape(newUserStringWildcardEscape);
    }

    /**
     * Sets user string embedded wildcard mode for used string match DO search.
     * Wildcard is inserted around matched string pattern.
     *
     * @param userStringAppendWildcard - true append wildcard on both sides of
     * searched value
     */
    public void setUserStringAppendWildcard(boolean userStringAppendWildcard) {
        builder.setUserStringAppendWildcard(userStringAppendWildcard);
    }

    /**
     * Sets user string trim mode for used string match DO search.
     *
     * @param userStringTrim - if true trim trailing spaces of searched string
     */
    public void setUserStringTrim(boolean userStringTrim) {
        builder.setUserStringTrim(userStringTrim);
    }

    /**
     * Gets user string database specific wildcard used character.
     */
    public String getUserStringWildcard() {
        return builder.getUserStringWildcard();
    }

    /**
     * Gets user string database specific single wildcard used character.
     */
    public String getUserStringSingleWildcard() {
        return builder.getUserStringSingleWildcard();
    }

    /**
     * Gets user string database specific single wildcard escape character.
     */
    public String getUserStringSingleWildcardEscape() {
        return builder.getUserStringSingleWildcardEscape();
    }

    /**
     * Gets user string database specific wildcard escape character.
     */
    public String getUserStringWildcardEscape() {
        return builder.getUserStringWildcardEscape();
    }

    /**
     * Get user string embedded wildcard mode status.
     *
     * @return true if embedding wildcard around patern is enabled
     */
    public boolean getUserStringAppendWildcard() {
        return builder.getUserStringAppendWildcard();
    }

    /**
     * Get user string trim trailing blanks mode status
     *
     * @return true if trim trailing blanks is enabled
     */
    public boolean getUserStringTrim() {
        return builder.getUserStringTrim();
    }

    /**
     * Function goes through all data object shells in vector and init them from
     * database by executing query over database.
     *
     *
     * @param dataObjects vector of DOShell objects.
     * @param mainQueryStartTime used to stoping query after time limit defined
     * in table configuration.
     */
    private void getQueryByOIds(Vector dataObjects, Date mainQueryStartTime) throws DataObjectException {
        // Loads lazy shells (handle only) one by one, each with its own unique-instance query in
        // the same transaction. The time limit counts from mainQueryStartTime, so lazy loading
        // shares the outer query's budget. The average per-oid time recorded at the end feeds the
        // lazy-loading estimate in _runQuery.
        if (dataObjects.size() == 0) {
            return;
        }
        // data objec
        ProjectDO DO = null;
        DOShell shell = null;
        ProjectQuery tmpQuery = null;
        Date startQueryTime = new Date();
        long queryTime = 0;
        Date currentQueryTime = null;
        long passedQueryTime = 0;
        boolean queryTimeLimitError = false;

        // cycle for processing all DOShell in vector
        for (int i = 0; i < dataObjects.size(); i++) {
            shell = (DOShell) dataObjects.elementAt(i);
            tmpQuery = new ProjectQuery(transaction);
            try {
                tmpQuery.setQueryHandle(shell.handle);
                tmpQuery.requireUniqueInstance();
                DO = tmpQuery.getNextDO();
                currentQueryTime = new Date();
                passedQueryTime = currentQueryTime.getTime() - mainQueryStartTime.getTime();
                // Example: with a 5000 ms limit, a load finishing 5100 ms after the outer query
                // started causes an interrupt.
                if ((queryTimeLimit > 0) && (passedQueryTime > queryTimeLimit)) {
                    ProjectDO.printMsg(4, "Forced QueryByOIds Query interrupt, query time limit exceeded (errID=30).");
                    ProjectDO.printMsg(7, "Forced QueryByOIds Query interrupt, query time limit exceeded (errID=30)("
                            + " QueryTimeLimit = " + queryTimeLimit
                            + " : PassedQueryTime = " + passedQueryTime + " )"
                            + " SQL = " + tmpQuery.builder.getSQLwithParms());
                    queryTimeLimitError = true;
                    throw new SQLException("Froced query interrupt in QueryByOIds (errID=30).");
                }
                if (null == DO) {
                    throw new DataObjectException("ProjectDO DO not found for id=" + shell.handle);
                }
            } catch (Exception e) {
                // Only the time-limit case keeps its own message. Every other exception from this
                // load is rethrown as a DataObjectException with a fixed message.
                if (queryTimeLimitError) {
                    throw new DataObjectException(e.getMessage());
                } else {
                    throw new DataObjectException("Duplicate ObjectId");
                }
            }
            shell.dataObject = DO;
        }
        Date stopQueryTime = new Date();
        queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
        ProjectDO.statistics.updateQueryByOIdAverageTime((int) queryTime, dataObjects.size());
    }

    /**
     * Check if some query should try to execut inside transaction cache or not.
     * If not simply throw result to global cache which imply the hit to DB.
     *
     */
    private boolean executeQueryInsideTxCache() {
        // True only when the query was not forced to the database, the transaction is a
        // CachedDBTransaction currently holding changes, and the query reads a single table. A
        // null or non-cached transaction fails in the call or cast and lands in the catch, giving
        // false.
        try {
            return !hitDb //decide does it hit database or not
                    && (cachedTx(transaction).isHolding()) //need to have transaction and to be in progress
                    && (!builder.isMultiTableJoin()); //not to be multitable join
        } catch (Throwable e) {
            // Had some problems to get transaction in holding state 
            // maybe it is better to let this query go normal way
            return false;
        }
    }

    /**
     * Return DOs
     */
    private void runQuery() throws DataObjectException, NonUniqueQueryException {
        // Runs the query and overlays the transaction's own uncommitted changes. A unique-instance
        // query with non-oid conditions is first tried against the transaction alone, and a match
        // there skips the database.
        boolean eqitc = executeQueryInsideTxCache();
        if (eqitc) {
            // if it is UIQUE query and
            if (uniqueInstance && hasNonOidCond) {
                List tmp = cachedTx(transaction).checkChanged("Projects", queryItem, null);
                // If result was found in transaction cache
                if (!tmp.isEmpty()) {
                    DOs = new ProjectDO[1];
                    DOs[0] = (ProjectDO) tmp.get(0);
                    arrayIndex = 0;
                    return;
                }
            }
        }
        _runQuery();
        // The overlay is skipped for paged reads (readSkip or databaseLimit set) and for queries
        // whose cache id contains " OR "; those results are returned as read.
        if (eqitc //if it is scheduled to run inside transaction cache
                && (databaseLimit == 0) //check if it has preset result row count from db
                && (readSkip == 0) //check if it has preset result row offset
                && //if query is not complex OR query it can hit transaction and datastruct caches
                ((queryItem.getQueryId() == null) || (queryItem.getQueryId().indexOf(" OR ") < 0))) {
            List localDOs = cachedTx(transaction).checkChanged("Projects", queryItem, DOs);
            DOs = new ProjectDO[localDOs.size()];
            localDOs.toArray(DOs);
        }
    }

    /**
     * Core read. It picks one source: the transaction or data-struct cache for a pure oid query,
     * the full cache (cacheHits) when no paging, limit, join or table change applies, the query
     * cache at caching level 2, or otherwise the database. It sets needToRun false and arrayIndex
     * -1 first, so a run that throws still counts as run.
     */
    private void _runQuery() throws DataObjectException, NonUniqueQueryException {
        ProjectDO.printMsg(7, "_runQuery() 4 Projects " + builder.getSQLwithParms());

        // after run() maybe all thins change, new query is run, ...)
        needToRun = false;

        // set that now does not have Current array field
        arrayIndex = -1;

        DBQuery dbQuery = null;
        Date startQueryTime = new Date();
        long queryTime = 0;
        Date currentQueryTime = null;
        long passedQueryTime = 0;
        boolean readDOs = false;
        boolean canUseQueryCache = true;
        CacheStatistics stat = null;
        boolean resultsFromQCache = false;
        QueryCacheItem queryCachedItem = null;
        // A UNION query is refused before anything is read.
        if (builder.isUnionTableJoin()) {
            throw new DataObjectException("Could not use 'UNION [ALL]' statement in query witch retrieve data object.");
        }
        // With auto-write on, pending changes are written first so the SELECT sees them. After
        // that, modifications are no longer aggregated in this transaction.
        if ((transaction != null) && (transaction instanceof CachedDBTransaction)) {
            if (((CachedDBTransaction) transaction).getAutoWrite()) {
                try {
                    transaction.write();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                    throw new DataObjectException("Couldn't write transaction: " + sqle);
                }
            }
            ((CachedDBTransaction) transaction).dontAggregateDOModifications();
        }
        // Make quick check if table is modified or not
        // to avoid recheck table moidification each time
        // for each DO of table.
        if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded && !tableModified && transaction != null && cachedTx(transaction).isTableModified("Projects")) {
            tableModified = true;
            // Table is modified, reset cache hits
            cacheHits.clear();
        }
        try {

            QueryResult results = null;

            /* new shell representing DO */
            DOShell shell = null;
            /* If query is query base on oid try to find it in cache. */
            if (isQueryByOId && !hasNonOidCond) {
                /* if query by oid and there is no other condition I need to read
                   max 1 DO. skipping rest of cursor helps close Cursors sooner
                   otherwise database might leave a lot of Cursors open that
                   don't get closed.
                 */
                builder.setCurrentFetchSize(1);
                results = new QueryResult();
                if (currentHandle != null) {
                    // Lookup order for a single oid: the transaction cache (skipped when loadData
                    // is set), then the data-struct cache.
                    if ((transaction != null) && (cachedTx(transaction).getTransactionCache() != null) && (!loadData)) {
                        ProjectDO DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(currentHandle);
                        if (DO != null) {
                            // if it is in transaction cache return the DO
                            shell = new DOShell(DO);
                            results.DOs.add(shell);
                            resultsFromQCache = true;
                        }
                    }
                    if (!resultsFromQCache) {
                        ProjectDataStruct DS = (ProjectDataStruct) ProjectDO.cache.getDataStructByHandle(currentHandle);
                        // if the datastruct is in cache and all data has been loaded return the DO form the datastruct
                        if ((DS != null) && (!DS.isEmpty() || !loadData)) {
                            ProjectDO DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                            shell = new DOShell(DO);
                            results.DOs.add(shell);
                            resultsFromQCache = true;
                        }
                    }
                }
            } else {
                /* if the cache is full we should use the cache
                   it is possible that the cache was loaded from external source
                   at the beginning so we cannot depend on the startup status
                   but need to use a flag instead
                 */
                if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded && (!hitDb) && (maxDBrows == 0)
                        && //check if it has preset result row count from db
                        (databaseLimit == 0) && //check if it has preset result row count from db
                        (readSkip == 0) && //check if it has preset result row offset
                        (!builder.isMultiTableJoin()) && (!tableModified)) {
                    resultsFromQCache = true;
                } else {
                    // Complete read from memory fail.
                    // Lets check query cache has some results?
                    // 1. choose correct query cash folder
                    if (ProjectDO.cache.getLevelOfCaching() == 2) {

                        if (builder.isMultiTableJoin()) {
                            stat = ProjectDO.statistics.getCacheStatistics(3);
                            if (stat != null) {
                                stat.incrementCacheAccessNum(1);
                            }
                        } else if (hitDb) {
                            stat = ProjectDO.statistics.getCacheStatistics(2);
                            if (stat != null) {
                                stat.incrementCacheAccessNum(1);
                            }
                        } else {
                            stat = ProjectDO.statistics.getCacheStatistics(1);
                            if (stat != null) {
                                stat.incrementCacheAccessNum(1);
                            }
                        }
                    }
                    if (transaction != null) {
                        // A transaction may forbid query-cache reads; the database is used then.
                        canUseQueryCache = !transaction.preventCacheQueries();
                    }
                    // The SQL with bound parameters is the cache key, so two queries share an
                    // entry only if their text and values match.
                    if ((ProjectDO.cache.getLevelOfCaching() == 2) && canUseQueryCache) {
                        String queryID = builder.getSQLwithParms();
                        int resNum = 0;
                        if (builder.isMultiTableJoin()) {
                            queryCachedItem = ProjectDO.cache.getMultiJoinQueryCacheItem(logicalDatabase, queryID);
                        } else if (hitDb) {
                            queryCachedItem = ProjectDO.cache.getComplexQueryCacheItem(logicalDatabase, queryID);
                        } else {
                            queryCachedItem = ProjectDO.cache.getSimpleQueryCacheItem(logicalDatabase, queryID);
                        }
                        queryItem.setQueryId(queryID);
                        // First time this SQL is seen: the empty queryItem is registered now and
                        // filled while the database is read below.
                        if (queryCachedItem == null) {
                            //new instance
                            if (builder.isMultiTableJoin()) {
                                ProjectDO.cache.addMultiJoinQuery(queryItem);
                            } else if (hitDb) {
                                ProjectDO.cache.addComplexQuery(queryItem);
                            } else {
                                ProjectDO.cache.addSimpleQuery(queryItem);
                            }
                        } else if (isOrderRelevant() && queryCachedItem.isModifiedQuery()) {
                            // Modified query whose order matters: read from database
                        } else {
                            // Read required DOs from query cache
                            if (builder.isMultiTableJoin()) {
                                stat = ProjectDO.statistics.getCacheStatistics(3);
                                if (stat != null) {
                                    stat.incrementCacheHitsNum(1);
                                }
                            } else if (hitDb) {
                                stat = ProjectDO.statistics.getCacheStatistics(2);
                                if (stat != null) {
                                    stat.incrementCacheHitsNum(1);
                                }
                            } else {
                                stat = ProjectDO.statistics.getCacheStatistics(1);
                                if (stat != null) {
                                    stat.incrementCacheHitsNum(1);
                                }
                            }
                            //getResult from QueryCache
                            //databaseLimit  READ: readSkip, databaseLimit
                            int limitOfRes;
                            // limitOfRes covers the skipped rows too. For example, readSkip 20 and
                            // databaseLimit 10 ask the cache for 30 handles, and the first 20 are
                            // dropped below. 0 means no limit.
                            if (databaseLimit == 0) {
                                limitOfRes = 0;
                            } else {
                                limitOfRes = readSkip + databaseLimit;
                            }
                            if (!unique) {
                                if (builder.isMultiTableJoin()) {
                                    results = ProjectDO.cache.getMultiJoinQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows);
                                } else if (hitDb) {
                                    results = ProjectDO.cache.getComplexQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows);
                                } else {
                                    results = ProjectDO.cache.getSimpleQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows);
                                }
                            } else {
                                // UNIQUE
                                if (builder.isMultiTableJoin()) {
                                    results = ProjectDO.cache.getMultiJoinQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows, true);
                                } else if (hitDb) {
                                    results = ProjectDO.cache.getComplexQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows, true);
                                } else {
                                    results = ProjectDO.cache.getSimpleQueryResults(logicalDatabase, queryID, limitOfRes, maxDBrows, true);
                                }
                            }
                            if (results != null) {
                                resNum = results.DOs.size();
                                // Fewer handles than readSkip leaves an empty page.
                                if (readSkip > 0) {
                                    if (results.DOs.size() > readSkip) {
                                        for (int i = 0; i < readSkip; i++) {
                                            results.DOs.remove(0);
                                        }
                                    } else {
                                        results.DOs.clear();
                                    }

                                }
                                // Converts handles to shells; handles found in no cache go to
                                // results.lazy.
                                results = getCachedResults(results);

                                // resNum was counted before readSkip rows were removed, hence the
                                // comparison with readSkip + databaseLimit. A full page means more
                                // rows exist if the cache holds more, or if its stored result is
                                // not complete.
                                if ((databaseLimit != 0) && (resNum == readSkip + databaseLimit)) {
                                    // result block is full, check whether the cache holds more
                                    int cachedResultsNum = queryCachedItem.getResultNum();
                                    if (resNum < cachedResultsNum) {
                                        databaseLimitExceeded = true;
                                    } else if (resNum == cachedResultsNum) {
                                        if (!queryCachedItem.isCompleteResult()) {
                                            databaseLimitExceeded = true;
                                        }
                                    }
                                }
                                // The cached answer is used only when it is shown to be enough: a
                                // full page, the maxDBrows cap reached (counting skipped
                                // duplicates), or a complete stored result. Even then, lazy
                                // loading must be estimated no slower than the stored query time.
                                // For example, a 4 ms average per oid times 25 lazy shells gives
                                // 100 ms, compared against the time recorded for the query.
                                if (((databaseLimit != 0) && (resNum == readSkip + databaseLimit)) || ((maxDBrows != 0) && (resNum + results.skippedUnique == maxDBrows)) || queryCachedItem.isCompleteResult()) {
                                    int lazyTime = ProjectDO.statistics.getQueryByOIdAverageTime() * results.lazy.size();
                                    if (lazyTime <= queryCachedItem.getTime()) {
                                        resultsFromQCache = true;
                                        // load lazy DOs and return from querry cache
                                        getQueryByOIds(results.lazy, startQueryTime);
                                    } else {
                                        // Falls back to the database, where the flag is
                                        // recomputed.
                                        databaseLimitExceeded = false;
                                    }
                                } else {
                                    databaseLimitExceeded = false;
                                }
                            }
                        }
                    }
                }
            }
            // userHitDb forces this read even after a cache hit, replacing the cached results.
            if (userHitDb || !resultsFromQCache) {
                ProjectDO.printMsg(7, "...going to db... resultsFromQCache:" + resultsFromQCache);
                dbQuery = ProjectDO.createQuery(transaction);
                if (uniqueInstance) {
                    // Here we only expect one record in result so we must set
                    // FetchSize for dabase as 1. If two or more records
                    // will be returned it will throw Exception
                    builder.setCurrentFetchSize(1);
                }

                // Collect results read from database
                results = new QueryResult();

                int resultCount = 0;
                boolean bHasMoreResults = false;
                // Lazy mode selects only oid and version, and each object is completed later. It
                // is not used when the primary key select is prevented or loadData asks for full
                // rows.
                if ((ProjectDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading() || isCaching()) && !builder.getPreventPrimaryKeySelect() && !loadData) {
                    //lazy loading
                    builder.resetSelectedFields();
                    builder.setSelectClause("Projects." + ProjectDO.get_OIdColumnName() + ", Projects." + ProjectDO.get_versionColumnName());
                } else {
                    builder.setSelectClause(ProjectDO.columnsNameString);
                }
                // Executes through executeQuery(conn), which stores resultSet in the field read
                // below.
                dbQuery.query(this);
                ProjectDO newDO;
                if (!unique) {
                    int iteration = 0;
                    try {
                        // next() is called before the limit test, so once the page is full one
                        // extra row is consumed. bHasMoreResults then tells whether rows exist
                        // beyond the page.
                        while ((bHasMoreResults = resultSet.next()) && ((databaseLimit == 0) || (results.DOs.size() < databaseLimit))) {
                            currentQueryTime = new Date();
                            passedQueryTime = currentQueryTime.getTime() - startQueryTime.getTime();

                            // Checked per row, and 0 disables it. For example, with a limit of
                            // 2000 ms, a row read at 2100 ms interrupts the read.
                            if ((queryTimeLimit > 0) && (passedQueryTime > queryTimeLimit)) {
                                ProjectDO.printMsg(4, "Forced query interrupt, query time limit exceeded (errID=10).");
                                ProjectDO.printMsg(7, "Forced query interrupt, query time limit exceeded (errID=10)("
                                        + " QueryTimeLimit = " + queryTimeLimit
                                        + " : PassedQueryTime = " + passedQueryTime + " )"
                                        + " SQL = " + builder.getSQLwithParms());
                                throw new SQLException("Forced query interrupt (errID=10).");
                            }

                            if (!((ProjectDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading() || isCaching()) && !builder.getPreventPrimaryKeySelect() && !loadData)) {
                                newDO = ProjectDO.ceInternal(resultSet, transaction);
                            } else {
                                //lazy loading

                                newDO = ProjectDO.ceInternal(new ObjectId(resultSet.getBigDecimal(CoreDO.get_OIdColumnName())), transaction);
                                newDO.set_Version(resultSet.getInt(ProjectDO.get_versionColumnName()));
                            }
                            if ((transaction == null) && (newDO != null) && newDO.isTransactionCheck()) {
                                ProjectDO.printMsg(4, "DO without transaction context is created : Database: " + newDO.get_OriginDatabase() + " ProjectDO class, oid: " + newDO.get_Handle() + ", version: " + newDO.get_Version() + " \n");
                                new Throwable().printStackTrace(DODS.getLogChannel().getLogWriter(4));
                            }
                            // Every row read, skipped or not, goes into queryItem, so the cached
                            // entry starts at the first row and holds the same rows the SQL
                            // returns.
                            if (queryItem != null) {
                                queryItem.add(newDO.originalData_get());
                            }
                            // Rows before readSkip are read and counted but not returned; readSkip
                            // 20 returns rows 21 onward.
                            if (resultCount >= readSkip) {
                                shell = new DOShell(newDO);
                                results.DOs.add(shell);
                            }
                            resultCount++;

                            iteration++;
                        }
                    } catch (SQLException e) {
                        // write exception
                        DODS.getLogChannel().write(3, "(SQLError):(ReadingResultSet):(errID=50):(" + e.getMessage() + ")");
                        DODS.getLogChannel().write(7, "(SQLError):(ReadingResultSet):(errID=50):(element-at:" + iteration + ") sql = " + builder.getSQLwithParms());
                        throw e;
                    }
                } else {
                    // unique results only
                    int iteration = 0;
                    // hash to check for uniquness of id
                    HashSet hsResult = new HashSet(readSkip + databaseLimit);
                    try {
                        while ((bHasMoreResults = resultSet.next()) && ((databaseLimit == 0) || (results.DOs.size() < databaseLimit))) {
                            currentQueryTime = new Date();
                            passedQueryTime = currentQueryTime.getTime() - startQueryTime.getTime();

                            if ((queryTimeLimit > 0) && (passedQueryTime > queryTimeLimit)) {
                                ProjectDO.printMsg(4, "Forced query interrupt, query time limit exceeded (errID=20).");
                                ProjectDO.printMsg(7, "Forced query interrupt, query time limit exceeded (errID=20)("
                                        + " QueryTimeLimit = " + queryTimeLimit
                                        + " : PassedQueryTime = " + passedQueryTime + " )"
                                        + " SQL = " + builder.getSQLwithParms());
                                throw new SQLException("Forced query interrupt (errID=20).");
                            }

                            if (!((ProjectDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading() || isCaching()) && !builder.getPreventPrimaryKeySelect() && !loadData)) {
                                newDO = ProjectDO.ceInternal(resultSet, transaction);
                            } else {
                                //lazy loading

                                newDO = ProjectDO.ceInternal(new ObjectId(resultSet.getBigDecimal(CoreDO.get_OIdColumnName())), transaction);
                                newDO.set_Version(resultSet.getInt(ProjectDO.get_versionColumnName()));
                            }
                            if ((transaction == null) && (newDO != null) && newDO.isTransactionCheck()) {
                                ProjectDO.printMsg(4, "DO without transaction context is created : Database: " + newDO.get_OriginDatabase() + " ProjectDO class, oid: " + newDO.get_Handle() + ", version: " + newDO.get_Version() + " \n");
                                new Throwable().printStackTrace(DODS.getLogChannel().getLogWriter(4));
                            }
                            if (queryItem != null) {
                                queryItem.add(newDO.originalData_get());
                            }
                            if (!hsResult.contains(newDO.get_Handle())) {
                                hsResult.add(newDO.get_Handle());
                                if (resultCount >= readSkip) {
                                    shell = new DOShell(newDO);
                                    results.DOs.add(shell);
                                }
                                resultCount++;
                            }
                            iteration++;
                        }
                    } catch (SQLException e) {
                        // write exception
                        DODS.getLogChannel().write(3, "(SQLError):(ReadingResultSet):(errID=40)(" + e.getMessage() + ")");
                        DODS.getLogChannel().write(7, "(SQLError):(ReadingResultSet):(errID=40):(element-at:" + iteration + ") sql = " + builder.getSQLwithParms());
                        throw e;
                    }
                }
                // Page full and another row seen: the cursor is closed early and the caller is
                // told more rows exist.
                if ((results.DOs.size() == databaseLimit) && bHasMoreResults) {
                    // free cursor over DB. Close ResultSet
                    // i do not need it any more
                    resultSet.close();
                    databaseLimitExceeded = true;
                }
                // if query has set maximum result for DB
                if (maxDBrows > 0) {
                    if (!bHasMoreResults) {
                        if ((databaseLimit > 0) && // if databasseLimit is some nonzero value and
                                (databaseLimit < maxDBrows)) { //if it is smaller than
                            // maxDbRows that usually meen complete
                            // result set vor databaseLimit (offseted win
                            // readSkip)
                            queryItem.setCompleteResult(true);
                        }// in other cases I can not decide complete or not
                    }
                } else if (!bHasMoreResults) {
                    // complete result set ready
                    queryItem.setCompleteResult(true);
                }
                /* If query cache ON store query result to cache */
                Date stopQueryTime = new Date();
                queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
                if (queryItem != null) {
                    // The stored time is the database read time. Later cache hits use it as the
                    // budget for lazy loading.
                    queryItem.setTime((int) queryTime);
                    if (queryCachedItem != null) {
                        // The cached entry is replaced when this read is complete, when the cached
                        // one is a modified query whose order matters, or when this read returned
                        // more rows.
                        if (queryItem.isCompleteResult() || (queryCachedItem.isModifiedQuery() && isOrderRelevant()) || //isn't modified query
                                queryCachedItem.getResultNum() < queryItem.getResultNum()) { // result set that we read is longer
                            if (builder.isMultiTableJoin()) {
                                ProjectDO.cache.addMultiJoinQuery(queryItem);
                            } else if (hitDb) {
                                ProjectDO.cache.addComplexQuery(queryItem);
                            } else {
                                ProjectDO.cache.addSimpleQuery(queryItem);
                            }
                        } else {
                            /* if the whole result was returned for the query, the cached
                               query item can be marked as complete result */
                            if ((queryCachedItem.getResultNum() < readSkip + databaseLimit) && (queryCachedItem.getResultNum() < maxDBrows)) {
                                // Example: readSkip 0, databaseLimit 50, maxDBrows 100 and 30
                                // stored rows. That is fewer than both limits, so the stored rows
                                // are the whole result.
                                queryCachedItem.setCompleteResult(true);
                            }
                        }
                        /* if the whole result was returned for the query, the
                           query item can be marked as complete result */
                        if ((queryItem.getResultNum() < readSkip + databaseLimit) && (queryItem.getResultNum() < maxDBrows)) {
                            queryItem.setCompleteResult(true);
                        }
                    }
                }
                // Only logs a slow query; nothing is aborted here.
                if ((maxExecuteTime > 0) && (queryTime > maxExecuteTime)) {
                    ProjectDO.printMsg(4, "sql = " + builder.getSQLwithParms() + " execute time = " + queryTime + "max table execute time = " + maxExecuteTime);
                }
            } else {
                // read results directly from the full data struct cache
                if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded && (!hitDb) && (maxDBrows == 0)
                        && (databaseLimit == 0) && (readSkip == 0) && (!builder.isMultiTableJoin())
                        && ((currentHandle == null) || !isQueryByOId || hasNonOidCond)) {
                    results = new QueryResult();
                    // readSkip is 0 on this path, so this only checks that cacheHits is non-empty.
                    if (readSkip < cacheHits.size()) {
                        results.DOs = new Vector();
                        ProjectDO DO = null;
                        ProjectDataStruct DS = null;
                        // Handle prefix: database "pm" gives "pm.Projects.", and each cacheHits
                        // handle is appended to it.
                        String cachePrefix = getLogicalDatabase() + ".Projects.";
                        Vector uniqueResults = new Vector();
                        for (int i = 0; i < cacheHits.size(); i++) {
                            boolean findInTransactionCache = false;
                            DS = (ProjectDataStruct) cacheHits.get(i);
                            if ((transaction != null) && (cachedTx(transaction).getTransactionCache() != null) && (!loadData)) {
                                DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());
                                if (DO != null) {
                                    findInTransactionCache = true;
                                }
                            }
                            if (!findInTransactionCache) {
                                DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                            }
                            // Duplicates are detected by full handle in a Vector, which is a
                            // linear search per row.
                            if (unique) {
                                if (!uniqueResults.contains(cachePrefix + DS.get_Handle())) {
                                    uniqueResults.add(cachePrefix + DS.get_Handle());
                                    results.DOs.add(DO);
                                }
                            } else {
                                results.DOs.add(DO);
                            }
                        }
                        // results.DOs holds ProjectDO objects here, not DOShells; readDOs tells
                        // the copy below which cast to use.
                        readDOs = true;
                    }
                }
            }
            // Common code continues from here.

            if (results != null) {
                // When creating result of for one instance (unique)
                // if result set is too lagre
                // throw Exception.
                if ((results.DOs.size() > 1) && uniqueInstance) {
                    // Exception : unique result
                    ProjectDO.printMsg(4, "==================");
                    ProjectDO.printMsg(4, "will throw non-unique exception");
                    ProjectDO.printMsg(4, "results.DO.size()=" + results.DOs.size());
                    ProjectDO.printMsg(4, "results.DO=" + results.DOs);
                    ProjectDO.printMsg(4, "datastruct cache size "
                            + ProjectDO.cache.getCacheAdministration(0).getCacheSize());
                    ProjectDO.printMsg(4, "simple qry cache size "
                            + ProjectDO.cache.getCacheAdministration(1).getCacheSize());
                    ProjectDO.printMsg(4, "complex qy cache size "
                            + ProjectDO.cache.getCacheAdministration(2).getCacheSize());
                    ProjectDO.printMsg(4, "multij qry cache size "
                            + ProjectDO.cache.getCacheAdministration(3).getCacheSize());
                    ProjectDO.printMsg(4, "cache content " + ProjectDO.cache.getCacheContent());
                    ProjectDO.printMsg(4, "==================");
                    throw new NonUniqueQueryException(
                            "Too many\trows returned from database");
                }

                DOs = new ProjectDO[results.DOs.size()];
                if (readDOs) {
                    for (int i = 0; i < results.DOs.size(); i++) {
                        DOs[i] = (ProjectDO) results.DOs.elementAt(i);
                    }
                } else {
                    for (int i = 0; i < results.DOs.size(); i++) {
                        DOs[i] = (ProjectDO) ((DOShell) results.DOs.elementAt(i)).dataObject;
                    }
                }

                // set to read first object.
                arrayIndex = 0;
            } else {
                DOs = new ProjectDO[0];
            }
            // update statistics
            if (isQueryByOId && !hasNonOidCond) {
                ProjectDO.statistics.incrementQueryByOIdNum();
                ProjectDO.statistics.updateQueryByOIdAverageTime((int) queryTime, 1);
            } else {
                ProjectDO.statistics.incrementQueryNum();
                ProjectDO.statistics.updateQueryAverageTime((int) queryTime);
            }

        } // end try
        catch (SQLException se) {
            // The SQL state and vendor code are mapped to the messages below; a null state gives a
            // generic error.
            if (null == (se.getSQLState())) {
                throw new DataObjectException(
                        "Unknown SQLException", se);
            }
            if ((se.getSQLState().startsWith("02"))
                    && (se.getErrorCode() == 100)) {
                throw new DataObjectException(
                        "Update or delete\tDO is out of synch", se);
            } else if ((se.getSQLState().equals("S1000"))
                    && (se.getErrorCode() == -268)) {
                throw new DataObjectException(
                        "Integrity constraint\tviolation", se);
            } else {
                throw new DataObjectException(
                        "Data Object\tError", se);
            }
        } catch (ObjectIdException oe) {
            throw new DataObjectException("Object ID Error",
                    oe);
        } catch (DatabaseManagerException de) {
            throw new DataObjectException(
                    "Database connection\tError", de);
        } finally {
            // Always close statements, using the DBQuery release method.
            if (null != dbQuery) {
                // Runs on every exit, including cache answers, where dbQuery stayed null.
                dbQuery.release();
            }
        }
    }

    /**
     * Set maximum number of rows retrieved from database. By this condition when
     * limit is reached query will automatically stop retrieving records from
     * database, so it act like database autolimiter. This statement cam be used
     * www applications and others to avoid return huge result sets and block
     * database. This statement can be set differently from from same defined in
     * XML mapping fajl
     */
    public void setMaxRows(int maxRows) throws DataObjectException, NonUniqueQueryException {
        // 0 removes the limit. The builder also gets the value, so it limits the SQL as well.
        maxDBrows = maxRows;
        builder.setMaxRows(maxRows);
    }

    /**
     * Return value of maximum records retrieved from database.
     */
    public int getMaxRows() {
        return maxDBrows;
    }

    /**
     * Tels us should result set from cache should be ordered or not. @see
     * setOrderRelevant
     *
     */
    public boolean isOrderRelevant() {
        return orderRelevant;
    }

    /**
     * Use to avoid searching query in cache result set for result set from
     * original query and current query.
     *
     * @see isOrderRelevant
     */
    public void setOrderRelevant(boolean newOrderRelevant) {
        // When true, a cached query marked as modified is bypassed and the database is read.
        orderRelevant = newOrderRelevant;
    }

    protected void setQueryTimeLimit(int qTimeLimit) {
        queryTimeLimit = qTimeLimit;
    }

    protected void setMaxExecuteTime(int maxExeTime) {
        maxExecuteTime = maxExeTime;
    }

    /**
     * take oid vector from query cash and return db object result
     */
    public QueryResult getCachedResults(QueryResult result) throws DataObjectException {
        //result at this point in the limits of handle vector
        Vector tempVec = result.DOs;
        // Turns cached handles into DOShells. Each handle is looked up in the transaction cache
        // (unless loadData is set), then in the data-struct cache. Handles found in neither go to
        // result.lazy with no dataObject. Shells are shared between DOs and lazy, so loading the
        // lazy ones fills the main list in place. Null handles are dropped, and a lookup exception
        // just leaves the shell lazy.
        if (tempVec == null) {
            return null;
        }
        result.DOs = new Vector();
        result.lazy = new Vector();
        DOShell shell = null;
        ProjectDO cacheDO = null;
        ProjectDataStruct cacheDS = null;
        String handle = "";
        // Cache keys have the form "<db>.Projects.<handle>", for example "pm.Projects.1234".
        String cachePrefix = getLogicalDatabase() + ".Projects.";
        for (int i = 0; i < tempVec.size(); i++) {
            if (tempVec.get(i) != null) {
                cacheDO = null;
                cacheDS = null;
                handle = (String) tempVec.get(i);
                shell = new DOShell(handle);
                if ((transaction != null) && (cachedTx(transaction).getTransactionCache() != null) && (!loadData)) {
                    try {
                        cacheDO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + handle);
                    } catch (Exception e) {
                    }
                }
                if (cacheDO == null) {
                    cacheDS = (ProjectDataStruct) ProjectDO.cache.getDataStructByHandle(cachePrefix + handle);
                    if (cacheDS != null) {
                        try {
                            cacheDO = ProjectDO.ceInternal(cacheDS.get_OId(), transaction);
                        } catch (Exception e) {
                        }
                    }
                }
                if (cacheDO == null) {
                    // not in any cache, load it lazily later
                    result.lazy.add(shell);
                } else {
                    shell.dataObject = cacheDO;
                }
                result.DOs.add(shell);
            }
        } // end for (all handles in queryCache hash)
        return result;
    }

    /**
     * Writes the full result as a WebRowSet document, running the query first if needed. The
     * document is built in memory, so the target writer receives nothing if any row fails.
     */
    public void writeXML(final Writer ow) throws DataObjectException,
            NonUniqueQueryException {
        ProjectDO[] arr = getDOArray();
        try {
            Writer w = new StringWriter();
            ProjectDataStruct.writeXMLhead(w);
            writeXMLProperties(w);
            ProjectDataStruct.writeXMLMetadata(w);
            w.write("  <wrs:data>\n");
            for (int i = 0; i < arr.length; i++) {
                arr[i].get_DataStruct().writeXMLData(w);
            }
            w.write("  </wrs:data>\n</wrs:webRowSet>\n");
            ow.write(w.toString());
        } catch (DataObjectException e) {
            // A DataObjectException from the query is passed on unwrapped.
            throw e;
        } catch (Exception e) {
            throw new DataObjectException("Writing of WebRowSet", e);
        }
    }

    private void writeXMLProperties(Writer w) throws DataObjectException {
        try {
            w.write("  <wrs:properties>\n");
            w.write("    <wrs:command>" + ProjectDataStruct.escapeXML(builder.getSQLwithParms()) + "</wrs:command>\n");
            w.write("    <wrs:concurrency></wrs:concurrency>\n");
            w.write("    <wrs:datasource></wrs:datasource>\n");
            w.write("    <wrs:escape-processing></wrs:escape-processing>\n");
            w.write("    <wrs:fetch-direction></wrs:fetch-direction>\n");
            w.write("    <wrs:fetch-size></wrs:fetch-size>\n");
            w.write("    <wrs:isolation-level></wrs:isolation-level>\n");
            w.write("    <wrs:key-columns></wrs:key-columns>\n");
            w.write("    <wrs:map></wrs:map>\n");
            w.write("    <wrs:max-field-size></wrs:max-field-size>\n");
            w.write("    <wrs:max-rows></wrs:max-rows>\n");
            w.write("    <wrs:query-timeout></wrs:query-timeout>\n");
            w.write("    <wrs:read-only></wrs:read-only>\n");
            w.write("    <wrs:rowset-type></wrs:rowset-type>\n");
            w.write("    <wrs:show-deleted></wrs:show-deleted>\n");
            w.write("    <wrs:table-name>Projects</wrs:table-name>\n");
            w.write("    <wrs:url></wrs:url>\n");
            w.write("    <wrs:sync-provider>\n");
            w.write("      <wrs:sync-provider-name>" + this.getClass().getName() + "</wrs:sync-provider-name>\n");
            w.write("      <wrs:sync-provider-vendor>Together Relational Objects</wrs:sync-provider-vendor>\n");
            w.write("      <wrs:sync-provider-version>7.0-5</wrs:sync-provider-version>\n");
            w.write("      <wrs:sync-provider-grade>LOW</wrs:sync-provider-grade>\n");
            w.write("      <wrs:data-source-lock></wrs:data-source-lock>\n");
            w.write("    </wrs:sync-provider>\n");
            w.write("  </wrs:properties>\n");
        } catch (Exception e) {
            throw new DataObjectException("Writing of WebRowSet", e);
        }
    }

    /**
     * Return array containing all DOs from query result set.
     *
     * @return DO[] array containing all qyery result DOs
     * @throws DataObjectException
     * @throws NonUniqueQueryException
     */
    public ProjectDO[] getDOArray() throws DataObjectException,
            NonUniqueQueryException {
        // Runs the query at most once; after that the same array is returned until reset().
        if (needToRun) {
            runQuery();
        }
        return DOs;
    }

    /**
     * Return next DO from result set
     * @throws DataObjectException
     * @throws NonUniqueQueryException
     *
     * @return next DO in DO[] DOs array
     */
    public ProjectDO getNextDO()
            throws DataObjectException,
            NonUniqueQueryException {
        // Returns each result once, then null. Null is also returned after a failed run left DOs
        // unset.
        if (needToRun) {
            runQuery();
        }
        // if something went wrong
        if (null == DOs) {
            return null;
        }

        // when DO array is on end return null
        if (arrayIndex < DOs.length) {
            return (DOs[arrayIndex++]);
        } else {
            return null;
        }
    }

    /**
     * Adds an equality condition on the primary key. With the full cache on, cacheHits is narrowed
     * to the matching handle; entries whose cache handle cannot be read are kept.
     */
    public void setQueryOId(ObjectId oid) {
        String handle = getLogicalDatabase() + ".Projects." + oid.toString();
        if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
            ProjectDataStruct DS = null;
            for (int i = 0; i < cacheHits.size(); i++) {
                DS = (ProjectDataStruct) cacheHits.elementAt(i);
                String cacheHandle = null;
                try {
                    cacheHandle = DS.get_CacheHandle();
                } catch (Exception ex) {
                }
                if (cacheHandle != null) {
                    if (!cacheHandle.equals(handle)) {
                        cacheHits.removeElementAt(i--);
                    }
                }
            }
        }
        // Only the first oid condition counts as a by-oid lookup; a second one turns it into a
        // general query.
        if (isQueryByOId) {
            hasNonOidCond = true;
        } else {
            currentHandle = handle;
        }
        isQueryByOId = true;

        try {
            // Same index scheme as the other setters: 0 is customer, 1 name, 2 money per hour, and
            // 3 here for the oid.
            Condition cond = new Condition(3, handle, "=");
            queryItem.addCond(cond);
        } catch (Exception e) {
            // If adding the cache condition fails, the failure is only logged and the SQL
            // condition is still added.
            ProjectDO.printMsg(7, " ProjectQuery class\n : condition are not added");
        }

        builder.addWhere(ProjectDO.PrimaryKey, oid.toBigDecimal(), "=");
    }

    /**
     * @throws ObjectIdException
     */
    public void setQueryHandle(String handle) throws ObjectIdException {
        // The handle must parse as an ObjectId; otherwise ObjectIdException propagates before any
        // condition is added.
        ObjectId oid = new ObjectId(handle);
        setQueryOId(oid);
    }

    /**
     * After this, more than one row makes the run throw NonUniqueQueryException.
     */
    public void requireUniqueInstance() {
        uniqueInstance = true;
    }

    public void setLoadData(boolean newValue) {
        // When true, the database read selects all columns and the transaction-cache shortcuts are
        // skipped.
        loadData = newValue;
    }

    public boolean getLoadData() {
        if (loadData) {
            return true;
        }
        return ProjectDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading() || isCaching();
    }

    /**
     * Drops all conditions and results so the object can build a new query. readSkip,
     * databaseLimit, unique, maxDBrows, userHitDb and hitDb keep their values, and hitDb is never
     * cleared here.
     */
    public void reset() {
        // Once the data-struct cache grows beyond the configured full-cache count limit,
        // full-cache use is switched off for the whole class; this class never sets the flag back.
        if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded && ProjectDO.cache.getTableConfiguration().getFullCacheCountLimit() > 0 && ProjectDO.cache.getCacheAdministration(0).getCacheSize() > ProjectDO.cache.getTableConfiguration().getFullCacheCountLimit()) {
            ProjectDO.isFullCacheNeeded = false;
        }
        tableModified = false;
        if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
            cacheHits = new Vector();
            // While an asynchronous cache load is pending, the query is forced to the database.
            if (ProjectDO.isAsynchCacheLoadNeeded()) {
                hitDatabase();
            } else if ((transaction != null) && cachedTx(transaction).isTableModified("Projects")) {
                tableModified = true;
            } else {
                // Set hits cache - collection of all DSs in cache
                Map m = ProjectDO.cache.getCacheContent();
                if (null != m) {
                    // The cache map is copied under its own lock, so concurrent cache updates do
                    // not interfere with the copy.
                    synchronized (m) {
                        cacheHits.addAll(m.values());
                    }
                }
            }
        }
        DOs = null;
        uniqueInstance = false;
        needToRun = true;
        isQueryByOId = false;
        hasNonOidCond = false;
        loadData = false;
        builder.reset();
        // A fresh cache item is created per query, and conditions added later accumulate in it.
        // Only at caching level 2 is it stored in the query cache.
        queryItem = ProjectDO.cache.newQueryCacheItemInstance(this.logicalDatabase);
        // Without the simple cache, every query goes to the database and uses the complex
        // query-cache folder.
        if (!ProjectDO.isSimpleCacheUsed()) {
            hitDb = true;
        }
    }

    // Need to be concerned about closing resources.
    public ResultSet executeQuery(DBConnection conn)
            throws SQLException {
        // Fetch size, timeout and execute limit are applied on every execution, so setters called
        // after construction take effect on the next run. The result set is kept in the field that
        // _runQuery and selectCount read.
        builder.setCurrentFetchSize(iCurrentFetchSize);
        builder.setCurrentQueryTimeout(iCurrentQueryTimeout);
        builder.setMaxExecuteTime(maxExecuteTime);
        resultSet = builder.executeQuery(conn);
        return resultSet;
    }

    public Object next(ResultSet rs)
            throws SQLException, ObjectIdException {
        // Rows are read only through getNextDO or getDOArray; this generic iterator always throws.
        throw new ObjectIdException("next()\tshould not be used.\t Use "
                + "getNextDO() instead.");
    }

    /**
     * Converts user search value
     *
     * @param userSearchValue - search value containing wildcards
     * @return - database specific search value containing correct database
     * wildcards
     */
    public String convertUserSearchValue(String userSearchValue) {
        return builder.convertUserSearchValue(userSearchValue);
    }

    /**
     * Verify if value contains wildcards.
     *
     * @param dbSearchValue - search value containing database wildcards
     * @return true if wildcard characters are present
     */
    public boolean containsWildcards(String dbSearchValue) {
        return builder.containsWildcards(dbSearchValue);
    }

    /**
     * Determine the row count on the current query
     *
     * @return - row count on the current query
     */
    public int getCount()
            throws NonUniqueQueryException,
            DataObjectException,
            SQLException,
            DatabaseManagerException {
        // A query that has not run and has no page limit is counted with SELECT count(*) without
        // loading objects. Otherwise the query is run and the array length is returned, which
        // reflects readSkip, databaseLimit and maxDBrows.
        int rowCount = 0;
        if (needToRun && (databaseLimit == 0)) {
            rowCount = selectCount();
        } else {
            if (needToRun) {
                runQuery();
            }
            rowCount = DOs.length;
        }
        return rowCount;
    }

    /**
     * Sets the cursor type for the query.
     */
    public void set_CursorType(int resultSetType, int resultSetConcurrency) {
        builder.setCursorType(resultSetType, resultSetConcurrency);
    }

    /* Defines number of rows which will be fetched in buffer from database.
     */
    public void set_FetchSize(int iCurrentFetchSizeIn) {
        iCurrentFetchSize = iCurrentFetchSizeIn;
    }

    /**
     * Retrieve current fetch size; a negative value means the default fetch size.
     *
     * @see set_FetchSize
     */
    public int get_FetchSize() {
        // A negative value means the builder default; the stored value stays negative.
        return (iCurrentFetchSize < 0) ? QueryBuilder.getDefaultFetchSize()
                : iCurrentFetchSize;
    }

    /**
     * Retrieve current timeout for query
     *
     * @see set_QueryTimeout
     */
    public int get_QueryTimeout() {
        return iCurrentQueryTimeout;
    }

    /**
     * Sets the query timeout; a negative value selects the default timeout.
     */
    public void set_QueryTimeout(int iQueryTimeoutIn) {
        // The default is resolved at set time, so a later change to the default does not affect
        // this query.
        iCurrentQueryTimeout = (iQueryTimeoutIn < 0) ? QueryBuilder.getDefaultQueryTimeout()
                : iQueryTimeoutIn;
    }

    /**
     * Selecting counts
     *
     * @return - row count
     */
    public int selectCount() throws SQLException, DatabaseManagerException {
        // Temporarily replaces the select list with count(*) and restores it afterwards; the
        // conditions stay in place.
        int rowCount = 0;
        String tempClause = builder.getSelectClause();
        builder.setSelectClause(" count(*) as \"counter\" ");
        DBQuery dbQuery = null;
        try {
            dbQuery = ProjectDO.createQuery(transaction);
            dbQuery.query(this);
            resultSet.next();
            rowCount = resultSet.getInt("counter");
        } finally {
            if (null != dbQuery) {
                dbQuery.release();
            }
            builder.close();
            resultSet = null;
            builder.setSelectClause(tempClause);
        }
        return rowCount;
    }

    /**
     * Check if in cache schema is set and we have to read only unsuccesfull
     * objects
     *
     * again we will do hit a data base
     */
    private boolean isCaching() {
        // -1 disables caching and 0.0 always caches. Otherwise the result is true once the used
        // percentage exceeds the configured fraction; 0.5 gives true above 50 used percent. A
        // statistics failure counts as false. A true result makes the database read select oid and
        // version only.
        double cachePercentage = ProjectDO.cache.getCachePercentage();
        double usedPercentage = 0.0;
        if (cachePercentage == -1) {
            return false;
        }
        if (cachePercentage == 0.0) {
            return true;
        }
        try {
            usedPercentage = ProjectDO.getConfigurationAdministration().getStatistics().getCacheStatistics(0).getUsedPercents();
        } catch (Exception ex) {
            return false;
        }
        if (usedPercentage > (ProjectDO.cache.getCachePercentage() * 100)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Simple method for casting DBTransaction to CachedDBTransaction
     */
    private static CachedDBTransaction cachedTx(DBTransaction dbt) {
        // Throws ClassCastException for any other transaction type.
        return (CachedDBTransaction) dbt;
    }

    /**
     * In case of case sensitive Database ...
     */
    private String fixCaseSensitiveCondition(String cmp_op) {
        // Applies only to tables configured as case sensitive: the lowercase match operators are
        // swapped for their uppercase forms, and "%xxxx" becomes "=". Other operators pass
        // unchanged.
        if (ProjectDO.getConfigurationAdministration().getTableConfiguration().isCaseSensitive()) {
            if (cmp_op.equals("%x%")) {
                return "%X%";
            } else if (cmp_op.equals("x%")) {
                return "X%";
            } else if (cmp_op.equals("%x")) {
                return "%X";
            } else if (cmp_op.equals("%xxxx")) {
                return "=";
            } else if (cmp_op.equals("x")) {
                return "X";
            } else if (cmp_op.equals("u")) {
                return "U";
            }
        }
        return cmp_op;
    }

    /* Add condition for cusomter which must be met
     * by all records in result set
     */
    public void setQueryCustomer(CustomerDO x, String cmp_op) throws DataObjectException,
            QueryException {
        // Adds a customer condition. When both sides have a transaction, the referenced DO must
        // belong to this query's transaction, and a null x compares against null. Operators x, X,
        // u and U force the database; any other operator also filters cacheHits against each
        // cached project's customer.
        String cachePrefix = getLogicalDatabase() + ".Projects.";
        if ((transaction != null) && (x != null) && x.get_transaction() != null && !transaction.equals(x.get_transaction())) {
            throw new DataObjectException("Referenced DO doesn't belong the same transaction.");
        }
        hasNonOidCond = true;
        cmp_op = fixCaseSensitiveCondition(cmp_op);
        Condition cond = null;
        if (x != null) {
            CoreDataStruct xDataStruct = x.get_DataStruct();
            cond = new Condition(0, xDataStruct, cmp_op);
        } else {
            cond = new Condition(0, x, cmp_op);
        }
        queryItem.addCond(cond);
        if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u")) {
            hitDb = true;
        } else {
            if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
                ProjectDO DO = null;
                ProjectDataStruct DS = null;
                // Checked once. A modified table empties cacheHits and stops in-memory filtering
                // until reset().
                if (!tableModified && transaction != null && cachedTx(transaction).isTableModified("")) {
                    tableModified = true;
                    // Table is modified, reset cache hits
                    cacheHits.clear();
                }
                if (!tableModified) {
                    // Have to check this query against cacheHits
                    for (int i = 0; i < cacheHits.size(); i++) {
                        try {
                            boolean findInTransactionCache = false;
                            DS = (ProjectDataStruct) cacheHits.elementAt(i);
                            if (transaction != null && cachedTx(transaction).getTransactionCache() != null) {
                                DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());
                                if (DO != null) {
                                    findInTransactionCache = true;
                                }
                            }
                            if (!findInTransactionCache) {
                                DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                            }
                        } catch (Exception ex) {
                            throw new DataObjectException("Error in query member stuff", ex);
                        }
                        CustomerDO m = DO.getCustomer();
                        // After a removal, i-- makes sure the element moved into slot i is not
                        // skipped.
                        if (!QueryBuilder.compare(m, x, cmp_op)) {
                            cacheHits.removeElementAt(i--);
                        }
                    }
                }
            }
        }

        // The SQL condition is added last, after the cache-side filtering.
        builder.addWhere(ProjectDO.Customer, x, cmp_op);
    }

    /**
     * Customer condition by id. If the customer is in the transaction cache under
     * "<db>.Customers.<id>", for example "pm.Customers.42", the DO overload is used so its
     * same-transaction check applies. Otherwise the id itself is compared, and it goes into the
     * SQL as a string.
     */
    public void oid_setQueryCustomer(ObjectId x, String cmp_op) throws DataObjectException,
            QueryException {
        String cachePrefix = getLogicalDatabase() + ".Projects.";
        String xStr = null;
        CustomerDO fkDO = null;
        if (x != null) {
            xStr = x.toString();
            String fkCachePrefix = getLogicalDatabase() + ".Customers." + xStr;
            if (transaction != null && cachedTx(transaction).getTransactionCache() != null) {
                fkDO = (CustomerDO) cachedTx(transaction).getTransactionCache().getDOByHandle(fkCachePrefix);
            }
        }
        if ((x != null) && (fkDO != null)) {
            setQueryCustomer(fkDO, cmp_op);
        } else {
            hasNonOidCond = true;
            cmp_op = fixCaseSensitiveCondition(cmp_op);
            Condition cond = new Condition(0, x, cmp_op);
            queryItem.addCond(cond);
            if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u")) {
                hitDb = true;
            } else {
                if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
                    ProjectDO DO = null;
                    ProjectDataStruct DS = null;
                    if (!tableModified && transaction != null && cachedTx(transaction).isTableModified("")) {
                        tableModified = true;
                        // Table is modified, reset cache hits
                        cacheHits.clear();
                    }
                    if (!tableModified) {
                        // Have to check this query against cacheHits
                        for (int i = 0; i < cacheHits.size(); i++) {
                            try {
                                boolean findInTransactionCache = false;
                                DS = (ProjectDataStruct) cacheHits.elementAt(i);
                                if (transaction != null && cachedTx(transaction).getTransactionCache() != null) {
                                    DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());
                                    if (DO != null) {
                                        findInTransactionCache = true;
                                    }
                                }
                                if (!findInTransactionCache) {
                                    DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                                }
                            } catch (Exception ex) {
                                throw new DataObjectException("Error in query member stuff", ex);
                            }
                            ObjectId m = DO.objectId_getCustomer();
                            if (!QueryBuilder.compare(m, x, cmp_op)) {
                                cacheHits.removeElementAt(i--);
                            }
                        }
                    }
                }
            }
            builder.addWhere(ProjectDO.Customer, xStr, cmp_op);
        }
    }

    public void oid_setQueryCustomer(BigDecimal x, String cmp_op) throws DataObjectException,
            QueryException {
        try {
            // An id that ObjectId rejects becomes a DataObjectException.
            oid_setQueryCustomer(new ObjectId(x), cmp_op);
        } catch (ObjectIdException e) {
            throw new DataObjectException("Failed to set", e);
        }
    }

    public void oid_setQueryCustomer(String x,
            String cmp_op)
            throws DataObjectException,
            QueryException {
        try {
            oid_setQueryCustomer(new ObjectId(x), cmp_op);
        } catch (ObjectIdException e) {
            throw new DataObjectException("Failed to set",
                    e);
        }
    }

    public void oid_setQueryCustomer(ObjectId x)
            throws DataObjectException,
            QueryException {
        oid_setQueryCustomer(x, "=");
    }

    public void oid_setQueryCustomer(String x)
            throws DataObjectException,
            QueryException {
        oid_setQueryCustomer(x, "=");
    }

    public void oid_setQueryCustomer(BigDecimal x)
            throws DataObjectException,
            QueryException {
        oid_setQueryCustomer(x, "=");
    }

    public void setQueryCustomer(CustomerDO x)
            throws DataObjectException,
            QueryException {
        setQueryCustomer(x, "=");
    }

    public void addOrderByCustomer(boolean direction_flag) {
        // Ordering is left to the database. Any ORDER BY sets hitDb, which keeps the query off the
        // full-cache path.
        hitDb = true;
        builder.addOrderByColumn("Customer", direction_flag ? "ASC"
                : "DESC");
    }

    public void addOrderByCustomer() {
        hitDb = true;
        builder.addOrderByColumn("Customer", "ASC");
    }

    /**
     * Same pattern as setQueryCustomer for the name column: operators x, X, u and U force the
     * database, and others also filter cacheHits with QueryBuilder.compare.
     */
    public void setQueryName(String x, String cmp_op) throws DataObjectException,
            QueryException {
        String cachePrefix = getLogicalDatabase() + ".Projects.";
        hasNonOidCond = true;
        cmp_op = fixCaseSensitiveCondition(cmp_op);
        Condition cond = new Condition(1, x, cmp_op);
        queryItem.addCond(cond);
        if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u")) {
            hitDb = true;
        } else {
            if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
                ProjectDO DO = null;
                ProjectDataStruct DS = null;
                if (!tableModified && transaction != null && cachedTx(transaction).isTableModified("")) {
                    tableModified = true;
                    // Table is modified, reset cache hits
                    cacheHits.clear();
                }
                if (!tableModified) {
                    // Have to check this query against cacheHits
                    for (int i = 0; i < cacheHits.size(); i++) {
                        try {
                            boolean findInTransactionCache = false;
                            DS = (ProjectDataStruct) cacheHits.elementAt(i);
                            if (transaction != null && cachedTx(transaction).getTransactionCache() != null) {
                                DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());
                                if (DO != null) {
                                    findInTransactionCache = true;
                                }
                            }
                            if (!findInTransactionCache) {
                                DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                            }
                        } catch (Exception ex) {
                            throw new DataObjectException("Error in query member stuff", ex);
                        }
                        String m = DO.getName();
                        if (!QueryBuilder.compare(m, x, cmp_op)) {
                            cacheHits.removeElementAt(i--);
                        }
                    }
                }
            }
        }

        builder.addWhere(ProjectDO.Name, x, cmp_op);
    }

    public void setQueryName(String x) throws DataObjectException,
            QueryException {
        setQueryName(x, "=");
    }

    public void addOrderByName(boolean direction_flag) {
        // Same rule as addOrderByCustomer.
        hitDb = true;
        builder.addOrderByColumn("Name", direction_flag ? "ASC"
                : "DESC");
    }

    public void addOrderByName() {
        hitDb = true;
        builder.addOrderByColumn("Name", "ASC");
    }

    public void setUserMatchName(String x) throws DataObjectException,
            QueryException {

        // User wildcards are converted to the database's own before matching.
        setDBMatchName(convertUserSearchValue(x));
    }

    public void setDBMatchName(String x) throws DataObjectException,
            QueryException {
        // Without wildcards and with append-wildcard off, the value is an exact match, so the "="
        // path keeps cache filtering available. Otherwise a match clause is added and the database
        // must be read.
        if (!containsWildcards(x) && (!builder.getUserStringAppendWildcard())) {
            setQueryName(x, "=");
        } else {
            builder.addMatchClause(ProjectDO.Name, x);
            hitDb = true;
        }
    }

    /**
     * Same pattern as setQueryName for the money-per-hour column.
     */
    public void setQueryMoneyPerHour(double x, String cmp_op) throws DataObjectException,
            QueryException {
        String cachePrefix = getLogicalDatabase() + ".Projects.";
        hasNonOidCond = true;
        cmp_op = fixCaseSensitiveCondition(cmp_op);
        Condition cond = new Condition(2, x, cmp_op);
        queryItem.addCond(cond);
        if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u")) {
            hitDb = true;
        } else {
            if (ProjectDO.cache.isFull() && ProjectDO.isFullCacheNeeded) {
                ProjectDO DO = null;
                ProjectDataStruct DS = null;
                if (!tableModified && transaction != null && cachedTx(transaction).isTableModified("")) {
                    tableModified = true;
                    // Table is modified, reset cache hits
                    cacheHits.clear();
                }
                if (!tableModified) {
                    // Have to check this query against cacheHits
                    for (int i = 0; i < cacheHits.size(); i++) {
                        try {
                            boolean findInTransactionCache = false;
                            DS = (ProjectDataStruct) cacheHits.elementAt(i);
                            if (transaction != null && cachedTx(transaction).getTransactionCache() != null) {
                                DO = (ProjectDO) cachedTx(transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());
                                if (DO != null) {
                                    findInTransactionCache = true;
                                }
                            }
                            if (!findInTransactionCache) {
                                DO = ProjectDO.ceInternal(DS.get_OId(), transaction);
                            }
                        } catch (Exception ex) {
                            throw new DataObjectException("Error in query member stuff", ex);
                        }
                        double m = DO.getMoneyPerHour();
                        if (!QueryBuilder.compare(m, x, cmp_op)) {
                            cacheHits.removeElementAt(i--);
                        }
                    }
                }
            }
        }

        builder.addWhere(ProjectDO.MoneyPerHour, x, cmp_op);
    }

    public void setQueryMoneyPerHour(double x) throws DataObjectException,
            QueryException {
        setQueryMoneyPerHour(x, "=");
    }

    public void addOrderByMoneyPerHour(boolean direction_flag) {
        // Same rule as addOrderByCustomer.
        hitDb = true;
        builder.addOrderByColumn("MoneyPerHour", direction_flag ? "ASC"
                : "DESC");
    }

    public void addOrderByMoneyPerHour() {
        hitDb = true;
        builder.addOrderByColumn("MoneyPerHour", "ASC");
    }

    /**
     * Rebuilds a query condition for the given column index, value and operator.
     */
    public static void _helperReconstrQuery(ProjectQuery q, int col, String value, String op) {
        // Rebuilds one condition from stored strings: column 0 is a customer id (null means no
        // customer), 1 is the name, and 2 is money per hour parsed as a double. Unknown columns
        // are ignored, and any failure is printed and swallowed, leaving the condition out.
        try {
            switch (col) {
                case 0:
                    if (null == value) {
                        q.oid_setQueryCustomer((ObjectId) null, op);
                    } else {
                        q.oid_setQueryCustomer(new BigDecimal(value), op);
                    }
                    break;
                case 1:
                    q.setQueryName(value, op);
                    break;
                case 2:
                    q.setQueryMoneyPerHour(Double.parseDouble(value), op);
                    break;
            } // switch
        } catch (Exception e) {
            System.out.println("**************************  _helperReconstrQuery catch blok");
        }
    }

    /**
     * Direct builder access can add conditions the in-memory filters never see, so the query is
     * forced to the database.
     */
    public QueryBuilder getQueryBuilder() {
        hitDb = true;
        return this.builder;
    }

    /**
     * cacheHits filtering combines conditions with AND only, so OR and parentheses force the
     * database.
     */
    public void or() {
        hitDb = true;
        builder.addWhereOr();
    }

    public void openParen() {
        hitDb = true;
        builder.addWhereOpenParen();
    }

    public void closeParen() {
        hitDb = true;
        builder.addWhereCloseParen();
    }

    /**
     * Example path: root "cache" gives cache/projectmanagement/data/project/Project/Project with
     * '/' as the separator. Only a QueryCacheImpl is saved; other cache types are ignored.
     */
    public static void saveCache(String root) {
        String path = "projectmanagement.data.project.Project";
        String fullPath = root + File.separatorChar + path.replace('.', File.separatorChar) + File.separatorChar + "Project";
        if (ProjectDO.cache instanceof QueryCacheImpl) {
            ProjectDO.cache.saveCache(ProjectDO.class, fullPath);
        }
    }

    /**
     * Reads from the same path saveCache writes to; other cache types are ignored.
     */
    public static void loadCache(String root) {
        String path = "projectmanagement.data.project.Project";
        String fullPath = root + File.separatorChar + path.replace('.', File.separatorChar) + File.separatorChar + "Project";
        if (ProjectDO.cache instanceof QueryCacheImpl) {
            ProjectDO.cache.loadCache(ProjectDO.class, ProjectQuery.class, fullPath);
        }
    }
}
