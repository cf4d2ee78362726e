/*
 * Builds and runs queries over the PayRates table and returns PayRateDO objects. On each run it
 * chooses between the transaction cache, the table's full data cache, the shared query caches and
 * the database. Callers add conditions through the setQuery and oid_setQuery methods, which extend
 * the SQL in the QueryBuilder and record a Condition on queryItem; in full-cache mode they also
 * filter the cacheHits snapshot in memory. getNextDO, getDOArray, getCount and writeXML start
 * runQuery lazily through needToRun. A database read feeds queryItem, so later identical queries
 * can be answered from cache. reset clears all conditions and retakes the snapshot before the
 * object is reused.
 */
package projectmanagement.data.timewage;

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

import projectmanagement.data.employee.EmployeeDO;
import projectmanagement.data.project.ProjectDO;

/**
 * Implements ExtendedQuery so DBQuery.query(this) can call executeQuery. An instance keeps its
 * results and cursor between calls, so it is configured, run, read, and reset before another use.
 */
public class PayRateQuery
  implements ExtendedQuery
{
  /**
   * Accumulates the WHERE, ORDER BY and select clauses. Its getSQLwithParms text also serves as
   * the query-cache key in _runQuery.
   */
  private QueryBuilder builder;
  /**
   * Database whose vendor configured the builder; falls back to the manager's default database
   * when the name has no known type. It also forms the prefix of every cache handle built here.
   */
  private String logicalDatabase;
  /**
   * Filled by executeQuery while DBQuery.query(this) runs, then read row by row in _runQuery and
   * selectCount.
   */
  private ResultSet resultSet = null;
  /**
   * Set by requireUniqueInstance; a run that yields more than one DO then throws
   * NonUniqueQueryException, and the database fetch size drops to 1.
   */
  private boolean uniqueInstance = false;
  /**
   * When true, DOs are built from all columns and transaction-cache copies are not used, so column
   * data is read rather than taken from cached objects.
   */
  private boolean loadData = false;
  /**
   * Result of the last run; null until a run and set back to null by reset.
   */
  private PayRateDO[] DOs = null;
  /**
   * Cursor into DOs for getNextDO; -1 until a run with results sets it to 0.
   */
  private int arrayIndex = -1;
  /**
   * Cleared at the start of _runQuery, so later reads reuse DOs; reset sets it again.
   */
  private boolean needToRun = true;
  /**
   * Full-cache mode only: snapshot of cached PayRateDataStruct entries taken by reset and narrowed
   * in memory by each condition setter, so that it ends up holding the answer to the query.
   */
  private Vector cacheHits = null;
  /**
   * Set by setQueryOId; while hasNonOidCond stays false, it lets _runQuery answer a single-OID
   * lookup straight from the caches.
   */
  private boolean isQueryByOId = false;
  /**
   * Becomes true when any non-OID condition or a second OID condition is added, which turns off
   * the direct OID lookup.
   */
  private boolean hasNonOidCond = false;
  /**
   * Marks the query as complex: ordering, OR, parentheses, direct builder access, the x/X/u/U
   * operators, or no simple cache. It rules out the full-cache answer and selects the complex
   * query cache.
   */
  private boolean hitDb = false;
  /**
   * Set by hitDatabase; forces the database read even when a cache could answer.
   */
  private boolean userHitDb = false;
  /**
   * Row cap passed to the builder; 0 means none. Used with databaseLimit to decide whether a
   * cached result is complete.
   */
  private int maxDBrows = 0;
  /**
   * When false, a cached query item is used even if it is marked as modified.
   */
  private boolean orderRelevant = true;
  /**
   * Query-cache record for the current query: conditions are added as they are set, and rows are
   * added as they are read from the database.
   */
  private QueryCacheItem queryItem = null;
  /**
   * Handle of the first OID condition, in the form db.PayRates.oid, used for the direct cache
   * lookup.
   */
  private String currentHandle = null;
  /**
   * Fetch size given to the builder in executeQuery; get_FetchSize reports a negative value as the
   * builder's default.
   */
  private int iCurrentFetchSize = -1;
  private int iCurrentQueryTimeout = 0;

  /**
   * Transaction used for reading and for the transaction cache; may be null, and cache code checks
   * for that before casting it to CachedDBTransaction.
   */
  DBTransaction transaction = null;

  /**
   * Milliseconds a read may run, measured from the start of _runQuery; 0 disables the check, and
   * so does a missing table setting.
   */
  private int queryTimeLimit = 0;
  /**
   * Milliseconds above which a finished query is logged; 0 disables the log.
   */
  private int maxExecuteTime = 0;
  /**
   * Set once the transaction reports the table as modified; cacheHits is then emptied and the
   * full-cache answer is skipped.
   */
  private boolean tableModified = false;

  /**
   * Reads limits and timeouts from the table configuration, may open its own transaction, then
   * picks the vendor and logical database before calling reset.
   */
  public PayRateQuery()
  {
    this.builder = new QueryBuilder("PayRates", PayRateDO.columnsNameString);

    Integer tmpInt = PayRateDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeLimit();
    if (tmpInt != null)
      this.queryTimeLimit = tmpInt.intValue();
    else {
      this.queryTimeLimit = 0;
    }
    this.maxExecuteTime = PayRateDO.getConfigurationAdministration().getTableConfiguration().getMaxExecuteTime();

    this.iCurrentQueryTimeout = PayRateDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeout();
    this.iCurrentFetchSize = PayRateDO.getConfigurationAdministration().getTableConfiguration().getDefaultFetchSize();

    String dbName = PayRateDO.get_logicalDBName();

    try
    {
      // DB.<name>.JTA overrides defaults.JTA, and with both absent the default is false.
      // ConfigException leaves transaction null; any other failure becomes a RuntimeException.
      if (DODS.getDatabaseManager().getConfig().getBoolean("DB." + dbName + ".JTA", DODS.getDatabaseManager().getConfig().getBoolean("defaults.JTA", false)))
      {
        this.transaction = DODS.getDatabaseManager().createTransaction(dbName);
      }
    }
    catch (ConfigException e) {
    }
    catch (Exception e) {
      e.printStackTrace(); throw new RuntimeException(e.getMessage());
    }

    try
    {
      // An unknown type (null) or any failure falls back to the default vendor and the manager's
      // default database.
      String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
      if (vendor != null)
      {
        this.builder.setDatabaseVendor(vendor);
        this.logicalDatabase = dbName;
      }
      else
      {
        this.builder.setDatabaseVendor();
        this.logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
      }
    }
    catch (Exception e)
    {
      this.builder.setDatabaseVendor();
      this.logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
    }

    // Turns off automatic wildcard appending and trimming of user strings; the setters below can
    // switch them back on.
    this.builder.setUserStringAppendWildcard(false);
    this.builder.setUserStringTrim(false);
    // reset needs logicalDatabase to be set first, because it builds the new queryItem for that
    // database.
    reset();
    int tmpMaxRows = PayRateDO.getConfigurationAdministration().getTableConfiguration().getDefaultMaxRows();
    // A negative configured default becomes 0 (no cap) here, while the builder still receives the
    // raw value; for example, -1 gives maxDBrows 0.
    this.maxDBrows = (tmpMaxRows > -1 ? tmpMaxRows : 0);
    this.builder.setMaxRows(tmpMaxRows);
  }

  /**
   * Same setup as the no-argument constructor, but it uses the given transaction and its database
   * name. With null, it takes the DO's logical database and runs without a transaction, never
   * opening a JTA one.
   */
  public PayRateQuery(DBTransaction dbTrans)
  {
    this.builder = new QueryBuilder("PayRates", PayRateDO.columnsNameString);

    Integer tmpInt = PayRateDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeLimit();
    if (tmpInt != null)
      this.queryTimeLimit = tmpInt.intValue();
    else {
      this.queryTimeLimit = 0;
    }
    this.maxExecuteTime = PayRateDO.getConfigurationAdministration().getTableConfiguration().getMaxExecuteTime();

    this.iCurrentQueryTimeout = PayRateDO.getConfigurationAdministration().getTableConfiguration().getQueryTimeout();
    this.iCurrentFetchSize = PayRateDO.getConfigurationAdministration().getTableConfiguration().getDefaultFetchSize();

    String dbName = null;
    if (dbTrans != null)
      dbName = dbTrans.getDatabaseName();
    else
      dbName = PayRateDO.get_logicalDBName();

    try
    {
      this.transaction = dbTrans;
      String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
      if (vendor != null)
      {
        this.builder.setDatabaseVendor(vendor);
        this.logicalDatabase = dbName;
      }
      else
      {
        this.builder.setDatabaseVendor();
        this.logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
      }
    }
    catch (Exception e)
    {
      this.builder.setDatabaseVendor();
      this.logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
    }

    this.builder.setUserStringAppendWildcard(false);
    this.builder.setUserStringTrim(false);
    reset();
    int tmpMaxRows = PayRateDO.getConfigurationAdministration().getTableConfiguration().getDefaultMaxRows();
    this.maxDBrows = (tmpMaxRows > -1 ? tmpMaxRows : 0);
    this.builder.setMaxRows(tmpMaxRows);
  }

  public String getLogicalDatabase()
  {
    return this.logicalDatabase;
  }

  public PreparedStatement getStatement() {
    return this.builder.getStatement();
  }

  /**
   * Switches the vendor and database, then calls reset, which drops every condition set so far;
   * set the database before adding conditions.
   */
  public void setLogicalDatabase(String dbName)
    throws SQLException, DatabaseManagerException
  {
    String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
    if (vendor != null)
    {
      this.builder.setDatabaseVendor(vendor);
      this.logicalDatabase = dbName;
    } else {
      this.builder.setDatabaseVendor();
      this.logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
    }
    reset();
  }

  private boolean unique = false;

  /**
   * When true, rows with the same handle are kept only once, both in database reads (through a
   * hash set) and in cache answers.
   */
  public void setUnique(boolean newUnique) {
    this.unique = newUnique;
  }

  public boolean getUnique() {
    return this.unique;
  }

  private int readSkip = 0;

  /**
   * Number of leading rows dropped from the result; for example, readSkip 2 over rows A, B, C, D
   * gives C, D.
   */
  public void setReadSkip(int newReadSkip) {
    this.readSkip = newReadSkip;
  }

  public int getReadSkip() {
    return this.readSkip;
  }

  private int databaseLimit = 0;

  /**
   * Maximum number of rows kept after the skip; 0 means unlimited. When it is set, getCount runs
   * the full query instead of count(*).
   */
  public void setDatabaseLimit(int newLimit) {
    this.databaseLimit = newLimit;
  }

  public int getDatabaseLimit() {
    return this.databaseLimit;
  }

  private boolean databaseLimitExceeded = false;

  /**
   * True after a run in which more matching rows existed than databaseLimit allowed.
   */
  public boolean getDatabaseLimitExceeded() {
    return this.databaseLimitExceeded;
  }

  /**
   * Forces later runs to read from the database even if a cache could answer; reset does not clear
   * this flag.
   */
  public void hitDatabase() {
    this.userHitDb = true;
  }

  /**
   * The wildcard settings pass straight through to the builder and shape how user search strings
   * are converted.
   */
  public void setUserStringWildcard(String newUserStringWildcard) {
    this.builder.setUserStringWildcard(newUserStringWildcard); } 
  public void setUserStringSingleWildcard(String newUserStringSingleWildcard) {
    this.builder.setUserStringSingleWildcard(newUserStringSingleWildcard); } 
  public void setUserStringSingleWildcardEscape(String newUserStringSingleWildcardEscape) {
    this.builder.setUserStringSingleWildcardEscape(newUserStringSingleWildcardEscape); } 
  public void setUserStringWildcardEscape(String newUserStringWildcardEscape) {
    this.builder.setUserStringWildcardEscape(newUserStringWildcardEscape); } 
  public void setUserStringAppendWildcard(boolean userStringAppendWildcard) {
    this.builder.setUserStringAppendWildcard(userStringAppendWildcard); } 
  public void setUserStringTrim(boolean userStringTrim) {
    this.builder.setUserStringTrim(userStringTrim); } 
  public String getUserStringWildcard() {
    return this.builder.getUserStringWildcard(); } 
  public String getUserStringSingleWildcard() {
    return this.builder.getUserStringSingleWildcard(); } 
  public String getUserStringSingleWildcardEscape() {
    return this.builder.getUserStringSingleWildcardEscape(); } 
  public String getUserStringWildcardEscape() {
    return this.builder.getUserStringWildcardEscape(); } 
  public boolean getUserStringAppendWildcard() {
    return this.builder.getUserStringAppendWildcard(); } 
  public boolean getUserStringTrim() {
    return this.builder.getUserStringTrim();
  }
  /**
   * Fills each lazy shell by running a unique single-handle query in the same transaction. The
   * time limit counts from the main query's start; with a 1000 ms limit and 900 ms already used,
   * one 150 ms lookup aborts the load. On success, the OID average time is updated with the total
   * time and the number of shells.
   */
  private void getQueryByOIds(Vector dataObjects, Date mainQueryStartTime) throws DataObjectException {
    // Nothing to load; it returns before timing, so the statistics are left as they were.
    if (dataObjects.size() == 0) return;
    PayRateDO DO = null;
    DOShell shell = null;
    PayRateQuery tmpQuery = null;
    Date startQueryTime = new Date();

    long queryTime = 0L;

    boolean queryTimeLimitError = false;

    for (int i = 0; i < dataObjects.size(); i++) {
      shell = (DOShell)dataObjects.elementAt(i);
      tmpQuery = new PayRateQuery(this.transaction);
      try {
        // The shell's handle becomes the only OID condition, so the nested run takes the OID path
        // when the caches hold the row.
        tmpQuery.setQueryHandle(shell.handle);
        tmpQuery.requireUniqueInstance();
        DO = tmpQuery.getNextDO();

        Date currentQueryTime = new Date();
        long passedQueryTime = currentQueryTime.getTime() - mainQueryStartTime.getTime();

        if ((this.queryTimeLimit > 0) && (passedQueryTime > this.queryTimeLimit))
        {
          PayRateDO.printMsg(4, "Forced QueryByOIds Query interrupt, query time limit exceeded (errID=30).");

          PayRateDO.printMsg(7, "Forced QueryByOIds Query interrupt, query time limit exceeded (errID=30)( QueryTimeLimit = " + this.queryTimeLimit + " : PassedQueryTime = " + passedQueryTime + " ) SQL = " + tmpQuery.builder.getSQLwithParms());

          queryTimeLimitError = true;
          throw new SQLException("Froced query interrupt in QueryByOIds (errID=30).");
        }
        if (null == DO) throw new DataObjectException("PayRateDO DO not found for id=" + shell.handle);
      }
      catch (Exception e)
      {
        // Only the time-limit case keeps its message; all other failures, including a missing DO,
        // are rethrown with a fixed text.
        if (queryTimeLimitError) {
          throw new DataObjectException(e.getMessage());
        }
        throw new DataObjectException("Duplicate ObjectId");
      }
      // The shell object is shared with the result list, so filling it here completes that entry.
      shell.dataObject = DO;
    }

    Date stopQueryTime = new Date();
    queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
    PayRateDO.statistics.updateQueryByOIdAverageTime((int) queryTime, dataObjects.size());
  }

  /**
   * The transaction's cache is used only for single-table queries that are not complex, and only
   * while the transaction holds one. A null or non-caching transaction makes the cast or call
   * fail, which yields false.
   */
  private boolean executeQueryInsideTxCache()
  {
    try {
      return (!this.hitDb) && (cachedTx(this.transaction).isHolding()) && (!this.builder.isMultiTableJoin());
    }
    catch (Throwable th) {
    }
    return false;
  }

  /**
   * Wraps _runQuery with reconciliation against the transaction cache. For a unique lookup with
   * non-OID conditions, it first asks the transaction for matching changed rows and returns the
   * first one if any, with no database or query-cache work. Otherwise it runs the query and lets
   * the transaction merge its changes into DOs.
   */
  private void runQuery()
    throws DataObjectException, NonUniqueQueryException
  {
    boolean eqitc = executeQueryInsideTxCache();
    if ((eqitc) && (this.uniqueInstance) && (this.hasNonOidCond)) {
      List tmp = cachedTx(this.transaction).checkChanged("PayRates", this.queryItem, null);
      if (!tmp.isEmpty()) {
        this.DOs = new PayRateDO[] { (PayRateDO)tmp.get(0) };
        this.arrayIndex = 0;
        return;
      }
    }
    _runQuery();
    // The merge happens only with no databaseLimit and no readSkip, and only when the query id is
    // missing or contains no " OR ". With a limit of 10, for instance, the database result is kept
    // as read.
    if ((eqitc) && (this.databaseLimit == 0) && (this.readSkip == 0) && ((this.queryItem.getQueryId() == null) || (0 > this.queryItem.getQueryId().indexOf(" OR ")))) {
      List localDOs = cachedTx(this.transaction).checkChanged("PayRates", this.queryItem, this.DOs);
      // The merged list replaces DOs; arrayIndex keeps the value that _runQuery left.
      this.DOs = new PayRateDO[localDOs.size()];
      localDOs.toArray(this.DOs);
    }
  }

  /**
   * Fills DOs from one source, in this order of preference: the caches for a pure OID lookup, the
   * full-table snapshot in cacheHits, a level-2 query-cache hit whose missing rows are loaded by
   * OID, or the database. A database read also stores its rows in queryItem and registers that
   * item in the query cache. Statistics are updated on every successful run, and SQL errors are
   * mapped to DataObjectException.
   */
  private void _runQuery()
    throws DataObjectException, NonUniqueQueryException
  {
    PayRateDO.printMsg(7, "_runQuery() 4 PayRates " + this.builder.getSQLwithParms());

    // Cleared first, so a failed run is not repeated by the next getNextDO or getDOArray call.
    this.needToRun = false;
    this.arrayIndex = -1;
    DBQuery dbQuery = null;
    Date startQueryTime = new Date();

    long queryTime = 0L;
    boolean readDOs = false;
    boolean canUseQueryCache = true;

    CacheStatistics stat = null;

    boolean resultsFromQCache = false;

    QueryCacheItem queryCachedItem = null;

    // Queries joined with UNION cannot produce PayRateDO objects and are rejected before any cache
    // or database work.
    if (this.builder.isUnionTableJoin()) {
      throw new DataObjectException("Could not use 'UNION [ALL]' statement in query witch retrieve data object.");
    }

    if ((this.transaction != null) && ((this.transaction instanceof CachedDBTransaction))) {
      // With auto-write on, pending changes of the transaction are written before reading, and a
      // write failure aborts the query.
      if (((CachedDBTransaction)this.transaction).getAutoWrite()) {
        try {
          this.transaction.write();
        } catch (SQLException sqle) {
          sqle.printStackTrace();
          throw new DataObjectException("Couldn't write transaction: " + sqle);
        }
      }
      ((CachedDBTransaction)this.transaction).dontAggregateDOModifications();
    }

    // If the transaction has changed PayRates since reset took the snapshot, cacheHits is emptied
    // and tableModified blocks the full-cache answer below.
    if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded) && (!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("PayRates")))
    {
      this.tableModified = true;
      this.cacheHits.clear();
    }
    try {
      QueryResult results = null;
      DOShell shell = null;

      // Pure OID lookup: it tries the transaction cache (unless loadData is set) and then the
      // shared data-struct cache; a hit avoids the database.
      if ((this.isQueryByOId) && (!this.hasNonOidCond)) {
        this.builder.setCurrentFetchSize(1);
        results = new QueryResult();
        if (this.currentHandle != null) {
          if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null) && (!this.loadData))
          {
            PayRateDO DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(this.currentHandle);

            if (DO != null) {
              shell = new DOShell(DO);
              results.DOs.add(shell);
              resultsFromQCache = true;
            }
          }
          if (!resultsFromQCache) {
            PayRateDataStruct DS = (PayRateDataStruct)PayRateDO.cache.getDataStructByHandle(this.currentHandle);
            // An empty data struct counts as a hit only when loadData is off.
            if ((DS != null) && ((!DS.isEmpty()) || (!this.loadData))) {
              PayRateDO DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);
              shell = new DOShell(DO);
              results.DOs.add(shell);
              resultsFromQCache = true;
            }
          }
        }
      }
      else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded) && (!this.hitDb) && (this.maxDBrows == 0) && (this.databaseLimit == 0) && (this.readSkip == 0) && (!this.builder.isMultiTableJoin()) && (!this.tableModified))
      {
        resultsFromQCache = true;
      }
      else {
        // At caching level 2, each run counts one access in the statistics of the cache it will
        // use: multi-join, complex (hitDb) or simple.
        if (PayRateDO.cache.getLevelOfCaching() == 2) {
          if (this.builder.isMultiTableJoin()) {
            stat = PayRateDO.statistics.getCacheStatistics(3);
            if (stat != null) stat.incrementCacheAccessNum(1);
          } else if (this.hitDb) {
            stat = PayRateDO.statistics.getCacheStatistics(2);
            if (stat != null) stat.incrementCacheAccessNum(1);
          } else {
            stat = PayRateDO.statistics.getCacheStatistics(1);
            if (stat != null) stat.incrementCacheAccessNum(1);
          }
        }
        if (this.transaction != null) {
          // A transaction may forbid query-cache use, in which case the database is read.
          canUseQueryCache = !this.transaction.preventCacheQueries();
        }

        if ((PayRateDO.cache.getLevelOfCaching() == 2) && (canUseQueryCache))
        {
          // The SQL text with its parameters identifies the query in the cache, so two queries
          // match only if both their SQL and their values are identical.
          String queryID = this.builder.getSQLwithParms();
          int resNum = 0;

          if (this.builder.isMultiTableJoin()) {
            queryCachedItem = PayRateDO.cache.getMultiJoinQueryCacheItem(this.logicalDatabase, queryID);
          }
          else if (this.hitDb) {
            queryCachedItem = PayRateDO.cache.getComplexQueryCacheItem(this.logicalDatabase, queryID);
          }
          else {
            queryCachedItem = PayRateDO.cache.getSimpleQueryCacheItem(this.logicalDatabase, queryID);
          }

          // queryItem takes the same id, so it can join or replace the cached entry after a
          // database read.
          this.queryItem.setQueryId(queryID);
          // First time this SQL is seen: the still-empty queryItem is registered, and the database
          // read below fills it.
          if (queryCachedItem == null) {
            if (this.builder.isMultiTableJoin()) {
              PayRateDO.cache.addMultiJoinQuery(this.queryItem);
            }
            else if (this.hitDb) {
              PayRateDO.cache.addComplexQuery(this.queryItem);
            }
            else
            {
              PayRateDO.cache.addSimpleQuery(this.queryItem);
            }
          }
          else if ((!isOrderRelevant()) || (!queryCachedItem.isModifiedQuery()))
          {
            if (this.builder.isMultiTableJoin()) {
              stat = PayRateDO.statistics.getCacheStatistics(3);
              if (stat != null) stat.incrementCacheHitsNum(1);
            } else if (this.hitDb) {
              stat = PayRateDO.statistics.getCacheStatistics(2);
              if (stat != null) stat.incrementCacheHitsNum(1);
            } else {
              stat = PayRateDO.statistics.getCacheStatistics(1);
              if (stat != null) stat.incrementCacheHitsNum(1);
            }
            int limitOfRes;
            // The cache must also return the skipped rows, because the skip is applied afterwards.
            // readSkip 10 with databaseLimit 5 asks for 15 handles, and 0 asks for all of them.
            if (this.databaseLimit == 0) {
              limitOfRes = 0;
            } else {
              limitOfRes = this.readSkip + this.databaseLimit;
            }
            if (!this.unique) {
              if (this.builder.isMultiTableJoin())
                results = PayRateDO.cache.getMultiJoinQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows);
              else if (this.hitDb)
                results = PayRateDO.cache.getComplexQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows);
              else {
                results = PayRateDO.cache.getSimpleQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows);
              }
            }
            else if (this.builder.isMultiTableJoin())
              results = PayRateDO.cache.getMultiJoinQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows, true);
            else if (this.hitDb)
              results = PayRateDO.cache.getComplexQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows, true);
            else {
              results = PayRateDO.cache.getSimpleQueryResults(this.logicalDatabase, queryID, limitOfRes, this.maxDBrows, true);
            }

            if (results != null) {
              resNum = results.DOs.size();
              // Drops the first readSkip handles, or all of them when there are no more than
              // readSkip; for example, 3 handles with readSkip 5 leaves none.
              if (this.readSkip > 0) {
                if (results.DOs.size() > this.readSkip) {
                  for (int i = 0; i < this.readSkip; i++)
                    results.DOs.remove(0);
                }
                else
                {
                  results.DOs.clear();
                }
              }
              // Turns the remaining handles into shells; those not found in any cache are also
              // listed in results.lazy.
              results = getCachedResults(results);
              if (this.databaseLimit != 0) {
                // When the cache supplied exactly skip plus limit handles, the limit counts as
                // exceeded if the cached query knows more rows, or the same number but an
                // incomplete result. Example: skip 10, limit 5, resNum 15 and a cached count of 20
                // set the flag.
                if (resNum == this.readSkip + this.databaseLimit) {
                  int cachedResultsNum = queryCachedItem.getResultNum();
                  if (resNum < cachedResultsNum)
                    this.databaseLimitExceeded = true;
                  else if ((resNum == cachedResultsNum) && (!queryCachedItem.isCompleteResult()))
                    this.databaseLimitExceeded = true;
                }
              }
              // The cached result is trusted when it filled the requested window, reached
              // maxDBrows (counting handles dropped as duplicates), or is marked complete;
              // otherwise the database is read.
              if ((this.databaseLimit != 0) && (resNum == this.readSkip + this.databaseLimit) || ((this.maxDBrows != 0) && (resNum + results.skippedUnique == this.maxDBrows)) || (queryCachedItem.isCompleteResult()))
              {
                // Estimated cost of loading the lazy rows one by one: the average OID query time
                // times their count. With a 5 ms average and 4 lazy rows the estimate is 20 ms. If
                // the cached query took 30 ms, the cache is used; otherwise the database is read
                // and the exceeded flag is cleared.
                int lazyTime = PayRateDO.statistics.getQueryByOIdAverageTime() * results.lazy.size();

                if (lazyTime <= queryCachedItem.getTime()) {
                  resultsFromQCache = true;
                  getQueryByOIds(results.lazy, startQueryTime);
                }
                else
                {
                  this.databaseLimitExceeded = false;
                }
              } else {
                this.databaseLimitExceeded = false;
              }
            }
          }
        }
      }

      // Cache answers are used unless hitDatabase was called. A full-cache answer is rebuilt
      // below, while an OID or query-cache answer already sits in results.
      if ((!this.userHitDb) && (resultsFromQCache))
      {
        // answer the query from the full table cache
        if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded) && (!this.hitDb) && (this.maxDBrows == 0) && (this.databaseLimit == 0) && (this.readSkip == 0) && (!this.builder.isMultiTableJoin()) && ((this.currentHandle == null) || (!this.isQueryByOId) || (this.hasNonOidCond)))
        {
          results = new QueryResult();
          // readSkip is 0 on this path, so the test passes exactly when cacheHits has entries.
          if (this.readSkip < this.cacheHits.size()) {
            results.DOs = new Vector();
            PayRateDO DO = null;
            PayRateDataStruct DS = null;
            // Transaction-cache keys carry the database and table prefix, while data structs give
            // the bare handle.
            String cachePrefix = getLogicalDatabase() + ".PayRates.";
            Vector uniqueResults = new Vector();
            for (int i = 0; i < this.cacheHits.size(); i++) {
              boolean findInTransactionCache = false;
              DS = (PayRateDataStruct)this.cacheHits.get(i);
              if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null) && (!this.loadData))
              {
                DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

                if (DO != null) findInTransactionCache = true;
              }
              // Without a transaction-cache copy, the DO is created in this transaction from the
              // cached OID.
              if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

              // With unique set, a handle already seen is skipped, so only its first occurrence is
              // kept.
              if (this.unique) {
                if (!uniqueResults.contains(cachePrefix + DS.get_Handle())) {
                  uniqueResults.add(cachePrefix + DS.get_Handle());
                  results.DOs.add(DO);
                }
              } else {
                results.DOs.add(DO);
              }
            }
            // results.DOs now holds DOs rather than shells; the copy below checks this flag.
            readDOs = true;
          }
        }
      }
      else
      {
        PayRateDO.printMsg(7, "...going to db... resultsFromQCache:" + resultsFromQCache);

        // Database path: a DBQuery bound to the transaction runs this object's executeQuery, which
        // leaves the rows in resultSet.
        dbQuery = PayRateDO.createQuery(this.transaction);
        if (this.uniqueInstance) this.builder.setCurrentFetchSize(1);
        results = new QueryResult();
        int resultCount = 0;
        boolean bHasMoreResults = false;
        // Full rows are selected when neither lazy loading nor caching is active, when the builder
        // prevents a key-only select, or when loadData is set. Otherwise only the OID and version
        // columns are read, and each DO is created from its OID.
        if (((!PayRateDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading()) && (!isCaching())) || (this.builder.getPreventPrimaryKeySelect()) || (this.loadData))
        {
          this.builder.setSelectClause(PayRateDO.columnsNameString);
        } else {
          this.builder.resetSelectedFields();

          this.builder.setSelectClause("PayRates." + PayRateDO.get_OIdColumnName() + ", PayRates." + PayRateDO.get_versionColumnName());
        }

        dbQuery.query(this);
        PayRateDO newDO;
        if (!this.unique) {
          int iteration = 0;
          try {
            // Reads until the rows run out or databaseLimit kept rows are collected;
            // bHasMoreResults records whether a row was still pending when the loop stopped.
            while (((bHasMoreResults = this.resultSet.next())) && ((this.databaseLimit == 0) || (results.DOs.size() < this.databaseLimit)))
            {
              Date currentQueryTime = new Date();
              long passedQueryTime = currentQueryTime.getTime() - startQueryTime.getTime();
              // The time limit is checked before each row. Exceeding it aborts with an
              // SQLException that has no SQL state, so it ends up as Unknown SQLException.
              if ((this.queryTimeLimit > 0) && (passedQueryTime > this.queryTimeLimit))
              {
                PayRateDO.printMsg(4, "Forced query interrupt, query time limit exceeded (errID=10).");

                PayRateDO.printMsg(7, "Forced query interrupt, query time limit exceeded (errID=10)( QueryTimeLimit = " + this.queryTimeLimit + " : PassedQueryTime = " + passedQueryTime + " ) SQL = " + this.builder.getSQLwithParms());

                throw new SQLException("Forced query interrupt (errID=10).");
              }if (((!PayRateDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading()) && (!isCaching())) || (this.builder.getPreventPrimaryKeySelect()) || (this.loadData))
              {
                newDO = PayRateDO.ceInternal(this.resultSet, this.transaction);
              }
              else {
                // Key-only select: the DO is created from its OID, and the version read from the
                // row is set on it.
                newDO = PayRateDO.ceInternal(new ObjectId(this.resultSet.getBigDecimal(CoreDO.get_OIdColumnName())), this.transaction);

                newDO.set_Version(this.resultSet.getInt(PayRateDO.get_versionColumnName()));
              }

              // Without a transaction, a DO that asks for transaction checking is logged with a
              // stack trace, but it is still returned.
              if ((this.transaction == null) && (newDO != null) && (newDO.isTransactionCheck())) {
                PayRateDO.printMsg(4, "DO without transaction context is created : Database: " + newDO.get_OriginDatabase() + " PayRateDO class, oid: " + newDO.get_Handle() + ", version: " + newDO.get_Version() + " \n");

                new Throwable().printStackTrace(DODS.getLogChannel().getLogWriter(4));
              }

              // Every row read, skipped or not, goes into queryItem, so the cached entry also
              // covers the skipped prefix.
              if (this.queryItem != null) this.queryItem.add(newDO.originalData_get());

              // Rows before readSkip are counted but not kept; with readSkip 2, the first two rows
              // only raise resultCount. databaseLimit is compared with kept rows, so skipped rows
              // do not use it up.
              if (resultCount >= this.readSkip) {
                shell = new DOShell(newDO);
                results.DOs.add(shell);
              }
              resultCount++;
              iteration++;
            }
          }
          catch (SQLException e)
          {
            DODS.getLogChannel().write(3, "(SQLError):(ReadingResultSet):(errID=50):(" + e.getMessage() + ")");

            DODS.getLogChannel().write(7, "(SQLError):(ReadingResultSet):(errID=50):(element-at:" + iteration + ") sql = " + this.builder.getSQLwithParms());

            throw e;
          }
        }
        else {
          int iteration = 0;
          // Unique mode: duplicates by handle are dropped before counting, so readSkip and
          // databaseLimit apply to distinct rows only.
          HashSet hsResult = new HashSet(this.readSkip + this.databaseLimit);
          try {
            while (((bHasMoreResults = this.resultSet.next())) && ((this.databaseLimit == 0) || (results.DOs.size() < this.databaseLimit)))
            {
              Date currentQueryTime = new Date();
              long passedQueryTime = currentQueryTime.getTime() - startQueryTime.getTime();
              if ((this.queryTimeLimit > 0) && (passedQueryTime > this.queryTimeLimit))
              {
                PayRateDO.printMsg(4, "Forced query interrupt, query time limit exceeded (errID=20).");

                PayRateDO.printMsg(7, "Forced query interrupt, query time limit exceeded (errID=20)( QueryTimeLimit = " + this.queryTimeLimit + " : PassedQueryTime = " + passedQueryTime + " ) SQL = " + this.builder.getSQLwithParms());

                throw new SQLException("Forced query interrupt (errID=20).");
              }if (((!PayRateDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading()) && (!isCaching())) || (this.builder.getPreventPrimaryKeySelect()) || (this.loadData))
              {
                newDO = PayRateDO.ceInternal(this.resultSet, this.transaction);
              }
              else {
                newDO = PayRateDO.ceInternal(new ObjectId(this.resultSet.getBigDecimal(CoreDO.get_OIdColumnName())), this.transaction);

                newDO.set_Version(this.resultSet.getInt(PayRateDO.get_versionColumnName()));
              }

              if ((this.transaction == null) && (newDO != null) && (newDO.isTransactionCheck())) {
                PayRateDO.printMsg(4, "DO without transaction context is created : Database: " + newDO.get_OriginDatabase() + " PayRateDO class, oid: " + newDO.get_Handle() + ", version: " + newDO.get_Version() + " \n");

                new Throwable().printStackTrace(DODS.getLogChannel().getLogWriter(4));
              }

              if (this.queryItem != null) this.queryItem.add(newDO.originalData_get());

              if (!hsResult.contains(newDO.get_Handle())) {
                hsResult.add(newDO.get_Handle());
                if (resultCount >= this.readSkip) {
                  shell = new DOShell(newDO);
                  results.DOs.add(shell);
                }
                resultCount++;
              }
              iteration++;
            }
          }
          catch (SQLException e) {
            DODS.getLogChannel().write(3, "(SQLError):(ReadingResultSet):(errID=40)(" + e.getMessage() + ")");

            DODS.getLogChannel().write(7, "(SQLError):(ReadingResultSet):(errID=40):(element-at:" + iteration + ") sql = " + this.builder.getSQLwithParms());

            throw e;
          }
        }
        // Stopping at the limit with a row still pending means more matches exist, so the result
        // set is closed early. With databaseLimit 0, the loop ends only when the rows run out, so
        // this does not fire.
        if ((results.DOs.size() == this.databaseLimit) && (bHasMoreResults))
        {
          this.resultSet.close();
          this.databaseLimitExceeded = true;
        }
        // Marks the new cache item complete only when every matching row was read. With maxDBrows
        // 100 and databaseLimit 20, reading all rows marks it; with no maxDBrows, running out of
        // rows is enough.
        if (this.maxDBrows > 0) {
          if ((!bHasMoreResults) && (this.databaseLimit > 0) && (this.databaseLimit < this.maxDBrows)) {
            this.queryItem.setCompleteResult(true);
          }
        }
        else if (!bHasMoreResults) this.queryItem.setCompleteResult(true);

        Date stopQueryTime = new Date();
        queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
        if (this.queryItem != null) {
          this.queryItem.setTime((int) queryTime);
          if (queryCachedItem != null) {
            // If the new item is incomplete and the cached one is usable and holds at least as
            // many rows, the cached one is kept and may be marked complete. Otherwise the new item
            // replaces it in the cache that matches the query kind.
            if ((!this.queryItem.isCompleteResult()) && ((!queryCachedItem.isModifiedQuery()) || (!isOrderRelevant())) && (queryCachedItem.getResultNum() >= this.queryItem.getResultNum()))
            {
              // Fewer rows than both skip plus limit and maxDBrows means the query returned
              // everything; for example, 12 rows against a window of 50 and a maxDBrows of 100.
              if ((queryCachedItem.getResultNum() < this.readSkip + this.databaseLimit) && (queryCachedItem.getResultNum() < this.maxDBrows))
              {
                queryCachedItem.setCompleteResult(true);
              }
            }
            else if (this.builder.isMultiTableJoin()) {
              PayRateDO.cache.addMultiJoinQuery(this.queryItem);
            }
            else if (this.hitDb) {
              PayRateDO.cache.addComplexQuery(this.queryItem);
            }
            else
            {
              PayRateDO.cache.addSimpleQuery(this.queryItem);
            }

            // The same completeness rule is applied to the new item.
            if ((this.queryItem.getResultNum() < this.readSkip + this.databaseLimit) && (this.queryItem.getResultNum() < this.maxDBrows))
            {
              this.queryItem.setCompleteResult(true);
            }
          }
        }
        // Queries slower than maxExecuteTime are logged with their SQL, and they still return
        // normally.
        if ((this.maxExecuteTime > 0) && (queryTime > this.maxExecuteTime))
        {
          PayRateDO.printMsg(4, "sql = " + this.builder.getSQLwithParms() + " execute time = " + queryTime + "max table execute time = " + this.maxExecuteTime);
        }
      }

      if (results != null) {
        // A unique-instance query with several results logs the cache sizes and content before
        // throwing NonUniqueQueryException.
        if ((results.DOs.size() > 1) && (this.uniqueInstance)) {
          PayRateDO.printMsg(4, "==================");
          PayRateDO.printMsg(4, "will throw non-unique exception");
          PayRateDO.printMsg(4, "results.DO.size()=" + results.DOs.size());
          PayRateDO.printMsg(4, "results.DO=" + results.DOs);
          PayRateDO.printMsg(4, "datastruct cache size " + PayRateDO.cache.getCacheAdministration(0).getCacheSize());

          PayRateDO.printMsg(4, "simple qry cache size " + PayRateDO.cache.getCacheAdministration(1).getCacheSize());

          PayRateDO.printMsg(4, "complex qy cache size " + PayRateDO.cache.getCacheAdministration(2).getCacheSize());

          PayRateDO.printMsg(4, "multij qry cache size " + PayRateDO.cache.getCacheAdministration(3).getCacheSize());

          PayRateDO.printMsg(4, "cache content " + PayRateDO.cache.getCacheContent());

          PayRateDO.printMsg(4, "==================");
          throw new NonUniqueQueryException("Too many\trows returned from database");
        }

        this.DOs = new PayRateDO[results.DOs.size()];
        // Full-cache results hold DOs directly; every other source wraps them in shells.
        if (readDOs) {
          for (int i = 0; i < results.DOs.size(); i++) this.DOs[i] = ((PayRateDO)results.DOs.elementAt(i));
        }
        else
        {
          for (int i = 0; i < results.DOs.size(); i++) this.DOs[i] = ((PayRateDO)((DOShell)results.DOs.elementAt(i)).dataObject);
        }

        this.arrayIndex = 0;
      } else {
        this.DOs = new PayRateDO[0];
      }

      // Pure OID lookups update the OID statistics, whose average also feeds the lazy-load
      // estimate above; all other queries update the general query statistics.
      if ((this.isQueryByOId) && (!this.hasNonOidCond)) {
        PayRateDO.statistics.incrementQueryByOIdNum();
        PayRateDO.statistics.updateQueryByOIdAverageTime((int) queryTime, 1);
      }
      else
      {
        PayRateDO.statistics.incrementQueryNum();
        PayRateDO.statistics.updateQueryAverageTime((int) queryTime);
      }
    }
    catch (SQLException se)
    {
      // SQL errors are mapped by state. No state gives Unknown SQLException, which includes the
      // time-limit interrupts. State 02 with code 100, and state S1000 with code -268, get their
      // own messages; anything else becomes Data Object Error.
      if (null == se.getSQLState()) {
        throw new DataObjectException("Unknown SQLException", se);
      }
      if ((se.getSQLState().startsWith("02")) && (se.getErrorCode() == 100)) {
        throw new DataObjectException("Update or delete\tDO is out of synch", se);
      }
      if ((se.getSQLState().equals("S1000")) && (se.getErrorCode() == -268)) {
        throw new DataObjectException("Integrity constraint\tviolation", se);
      }
      throw new DataObjectException("Data Object\tError", se);
    } catch (ObjectIdException oe) {
      throw new DataObjectException("Object ID Error", oe);
    } catch (DatabaseManagerException de) {
      throw new DataObjectException("Database connection\tError", de);
    }
    finally {
      // The DBQuery is released on every exit, whether the run succeeds or fails.
      if (null != dbQuery)
        dbQuery.release();
    }
  }

  /**
   * Overrides the configured default both in the builder and in the cache completeness checks; 0
   * means no cap.
   */
  public void setMaxRows(int maxRows)
    throws DataObjectException, NonUniqueQueryException
  {
    this.maxDBrows = maxRows;
    this.builder.setMaxRows(maxRows);
  }

  public int getMaxRows()
  {
    return this.maxDBrows;
  }

  public boolean isOrderRelevant()
  {
    return this.orderRelevant;
  }

  public void setOrderRelevant(boolean newOrderRelevant) {
    this.orderRelevant = newOrderRelevant;
  }

  /**
   * Milliseconds; 0 disables the per-row check.
   */
  protected void setQueryTimeLimit(int qTimeLimit) {
    this.queryTimeLimit = qTimeLimit;
  }

  protected void setMaxExecuteTime(int maxExeTime) {
    this.maxExecuteTime = maxExeTime;
  }

  /**
   * Replaces the handle list in result with shells, looking each handle up in the transaction
   * cache (unless loadData is set) and then in the shared data-struct cache. Unresolved shells
   * stay in DOs in their order and are also listed in lazy, so filling them later completes DOs.
   * Null entries are dropped, and a null list yields null. Lookup failures are ignored and leave
   * the shell lazy.
   */
  public QueryResult getCachedResults(QueryResult result)
    throws DataObjectException
  {
    Vector tempVec = result.DOs;
    if (tempVec == null) return null;

    result.DOs = new Vector();
    result.lazy = new Vector();
    DOShell shell = null;
    PayRateDO cacheDO = null;
    PayRateDataStruct cacheDS = null;
    String handle = "";
    String cachePrefix = getLogicalDatabase() + ".PayRates.";

    for (int i = 0; i < tempVec.size(); i++) {
      if (tempVec.get(i) != null) {
        cacheDO = null;
        cacheDS = null;
        handle = (String)tempVec.get(i);
        shell = new DOShell(handle);
        if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null) && (!this.loadData))
        {
          try {
            cacheDO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + handle);
          }
          catch (Exception e)
          {
          }
        }

        if (cacheDO == null) {
          cacheDS = (PayRateDataStruct)PayRateDO.cache.getDataStructByHandle(cachePrefix + handle);

          if (cacheDS != null) {
            try {
              cacheDO = PayRateDO.ceInternal(cacheDS.get_OId(), this.transaction);
            }
            catch (Exception e)
            {
            }
          }
        }

        if (cacheDO == null) {
          result.lazy.add(shell);
        }
        else {
          shell.dataObject = cacheDO;
        }
        result.DOs.add(shell);
      }
    }
    return result;
  }

  /**
   * Runs the query if needed and writes the result as a WebRowSet XML document. The whole text is
   * built in memory first, so ow receives nothing if any step fails. DataObjectException passes
   * through unchanged, and other errors are wrapped.
   */
  public void writeXML(Writer ow) throws DataObjectException, NonUniqueQueryException
  {
    PayRateDO[] arr = getDOArray();
    try
    {
      Writer w = new StringWriter();
      PayRateDataStruct.writeXMLhead(w);
      writeXMLProperties(w);
      PayRateDataStruct.writeXMLMetadata(w);
      w.write("  <wrs:data>\n");
      for (int i = 0; i < arr.length; i++) {
        arr[i].get_DataStruct().writeXMLData(w);
      }
      w.write("  </wrs:data>\n</wrs:webRowSet>\n");
      ow.write(w.toString());
    }
    catch (DataObjectException e)
    {
      throw e;
    } catch (Exception e) {
      throw new DataObjectException("Writing of WebRowSet", e);
    }
  }

  /**
   * Most properties are left empty; command carries the escaped SQL with its parameters, and
   * sync-provider-name carries the runtime class name.
   */
  private void writeXMLProperties(Writer w) throws DataObjectException {
    try {
      w.write("  <wrs:properties>\n");
      w.write("    <wrs:command>" + PayRateDataStruct.escapeXML(this.builder.getSQLwithParms()) + "</wrs:command>\n");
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
      w.write("    <wrs:table-name>PayRates</wrs:table-name>\n");
      w.write("    <wrs:url></wrs:url>\n");
      w.write("    <wrs:sync-provider>\n");
      w.write("      <wrs:sync-provider-name>" + getClass().getName() + "</wrs:sync-provider-name>\n");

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
   * Runs the query on first use and returns the internal array itself, so changes to it show up in
   * later getNextDO calls.
   */
  public PayRateDO[] getDOArray()
    throws DataObjectException, NonUniqueQueryException
  {
    if (this.needToRun) {
      runQuery();
    }
    return this.DOs;
  }

  /**
   * Runs the query on first use, then hands out DOs in order and returns null once all of them
   * have been returned.
   */
  public PayRateDO getNextDO()
    throws DataObjectException, NonUniqueQueryException
  {
    if (this.needToRun) {
      runQuery();
    }
    if (null == this.DOs) return null;
    if (this.arrayIndex < this.DOs.length) {
      return this.DOs[(this.arrayIndex++)];
    }

    return null;
  }

  /**
   * Adds an equality condition on the primary key. In full-cache mode it also drops every snapshot
   * entry whose cache handle differs, keeping those that have none. The first OID condition sets
   * currentHandle for the direct cache lookup; a second one sets hasNonOidCond, which sends the
   * run through the general paths.
   */
  public void setQueryOId(ObjectId oid)
  {
    String handle = getLogicalDatabase() + ".PayRates." + oid.toString();

    if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      PayRateDataStruct DS = null;
      for (int i = 0; i < this.cacheHits.size(); i++) {
        DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
        String cacheHandle = null;
        try {
          cacheHandle = DS.get_CacheHandle();
        }
        catch (Exception e)
        {
        }
        if ((cacheHandle != null) && (!cacheHandle.equals(handle))) {
          // The i-- undoes the index step after the removal, so the element that moved into slot i
          // is checked next.
          this.cacheHits.removeElementAt(i--);
        }
      }
    }if (this.isQueryByOId)
      this.hasNonOidCond = true;
    else {
      this.currentHandle = handle;
    }
    this.isQueryByOId = true;
    try {
      // A failure to record the condition is only logged; the SQL condition below is still added.
      Condition cond = new Condition(4, handle, "=");

      this.queryItem.addCond(cond);
    } catch (Exception e) {
      PayRateDO.printMsg(7, " PayRateQuery class\n : condition are not added");
    }
    this.builder.addWhere(PayRateDO.PrimaryKey, oid.toBigDecimal(), "=");
  }

  /**
   * Parses the handle as an ObjectId; a malformed handle throws ObjectIdException before any state
   * changes.
   */
  public void setQueryHandle(String handle)
    throws ObjectIdException
  {
    ObjectId oid = new ObjectId(handle);
    setQueryOId(oid);
  }

  public void requireUniqueInstance()
  {
    this.uniqueInstance = true;
  }

  public void setLoadData(boolean newValue) {
    this.loadData = newValue;
  }

  public boolean getLoadData()
  {
    // Reports true when loadData is set, when lazy loading is configured, or when isCaching is
    // true, even though loadData itself is false in the last two cases.
    if (this.loadData) return true;
    return (PayRateDO.getConfigurationAdministration().getTableConfiguration().isLazyLoading()) || (isCaching());
  }

  /**
   * Returns the query to its empty state and retakes the full-cache snapshot. If the data-struct
   * cache has grown past the configured full-cache count limit, full caching is switched off for
   * all PayRate queries through the static flag.
   */
  public void reset()
  {
    if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded) && (PayRateDO.cache.getTableConfiguration().getFullCacheCountLimit() > 0) && (PayRateDO.cache.getCacheAdministration(0).getCacheSize() > PayRateDO.cache.getTableConfiguration().getFullCacheCountLimit()))
    {
      PayRateDO.isFullCacheNeeded = false;
    }
    this.tableModified = false;

    if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      this.cacheHits = new Vector();
      // While an asynchronous cache load is needed, the database is forced and the snapshot stays
      // empty. If the transaction modified PayRates, the snapshot also stays empty and
      // tableModified is set.
      if (PayRateDO.isAsynchCacheLoadNeeded())
        hitDatabase();
      else if ((this.transaction != null) && (cachedTx(this.transaction).isTableModified("PayRates"))) {
        this.tableModified = true;
      } else {
        Map m = PayRateDO.cache.getCacheContent();
        // The cache map's values are copied while its monitor is held.
        if (null != m)
          synchronized (m) { this.cacheHits.addAll(m.values()); }
      }
    }
    this.DOs = null;
    this.uniqueInstance = false;
    this.needToRun = true;
    this.isQueryByOId = false;
    this.hasNonOidCond = false;
    this.loadData = false;
    this.builder.reset();
    // queryItem is replaced on every reset; only caching level 2 stores it in the query cache.
    this.queryItem = PayRateDO.cache.newQueryCacheItemInstance(this.logicalDatabase);
    // Without a simple query cache, every query counts as complex.
    if (!PayRateDO.isSimpleCacheUsed()) this.hitDb = true;
  }

  /**
   * Called with a connection while DBQuery.query(this) runs. It applies fetch size, timeout and
   * execute time to the builder, then keeps the result set for the caller to read.
   */
  public ResultSet executeQuery(DBConnection conn)
    throws SQLException
  {
    this.builder.setCurrentFetchSize(this.iCurrentFetchSize);
    this.builder.setCurrentQueryTimeout(this.iCurrentQueryTimeout);
    this.builder.setMaxExecuteTime(this.maxExecuteTime);
    this.resultSet = this.builder.executeQuery(conn);
    return this.resultSet;
  }

  public Object next(ResultSet rs)
    throws SQLException, ObjectIdException
  {
    // Rows are converted in _runQuery, so this interface method always throws.
    throw new ObjectIdException("next()\tshould not be used.\t Use getNextDO() instead.");
  }

  public String convertUserSearchValue(String userSearchValue)
  {
    return this.builder.convertUserSearchValue(userSearchValue);
  }

  public boolean containsWildcards(String dbSearchValue)
  {
    return this.builder.containsWildcards(dbSearchValue);
  }

  /**
   * Before a run and without databaseLimit, it counts with SELECT count(*) and does not fill DOs.
   * Otherwise it runs the query if needed and returns the number of DOs, so with databaseLimit 10
   * the answer is at most 10.
   */
  public int getCount()
    throws NonUniqueQueryException, DataObjectException, SQLException, DatabaseManagerException
  {
    int rowCount = 0;

    if ((this.needToRun) && (this.databaseLimit == 0))
      rowCount = selectCount();
    else {
      if (this.needToRun) {
        runQuery();
      }
      rowCount = this.DOs.length;
    }
    return rowCount;
  }

  public void set_CursorType(int resultSetType, int resultSetConcurrency)
  {
    this.builder.setCursorType(resultSetType, resultSetConcurrency);
  }

  public void set_FetchSize(int iCurrentFetchSizeIn)
  {
    this.iCurrentFetchSize = iCurrentFetchSizeIn;
  }

  public int get_FetchSize()
  {
    // A negative size means the builder's default is used.
    return this.iCurrentFetchSize < 0 ? QueryBuilder.getDefaultFetchSize() : this.iCurrentFetchSize;
  }

  public int get_QueryTimeout()
  {
    return this.iCurrentQueryTimeout;
  }

  public void set_QueryTimeout(int iQueryTimeoutIn)
  {
    // A negative timeout is replaced at once by the builder's default.
    this.iCurrentQueryTimeout = (iQueryTimeoutIn < 0 ? QueryBuilder.getDefaultQueryTimeout() : iQueryTimeoutIn);
  }

  /**
   * Temporarily swaps the select clause for count(*) and reads the counter column from the single
   * result row. The finally block releases the query, closes the builder, drops the result set and
   * restores the old clause, so the query can still be run normally afterwards.
   */
  public int selectCount()
    throws SQLException, DatabaseManagerException
  {
    int rowCount = 0;

    String tempClause = this.builder.getSelectClause();
    this.builder.setSelectClause(" count(*) as \"counter\" ");

    DBQuery dbQuery = null;
    try {
      dbQuery = PayRateDO.createQuery(this.transaction);
      dbQuery.query(this);
      this.resultSet.next();
      rowCount = this.resultSet.getInt("counter");
    } finally {
      if (dbQuery != null) dbQuery.release();
      this.builder.close();
      this.resultSet = null;

      this.builder.setSelectClause(tempClause);
    }
    return rowCount;
  }

  /**
   * Compares data-struct cache usage with the configured percentage: -1 means never and 0 means
   * always. Otherwise caching counts as active when the used percent exceeds the setting times
   * 100; with 0.5, a usage of 60 returns true and 40 returns false. A failure to read the
   * statistics returns false.
   */
  private boolean isCaching() {
    double cachePercentage = PayRateDO.cache.getCachePercentage();
    double usedPercentage = 0.0D;

    if (cachePercentage == -1.0D) return false;

    if (cachePercentage == 0.0D) return true;
    try
    {
      usedPercentage = PayRateDO.getConfigurationAdministration().getStatistics().getCacheStatistics(0).getUsedPercents();
    }
    catch (Exception ex)
    {
      return false;
    }

    if (usedPercentage > PayRateDO.cache.getCachePercentage() * 100.0D) return true;
    return false;
  }

  /**
   * Plain cast: null passes through as null, and any other transaction type fails the cast.
   */
  private static CachedDBTransaction cachedTx(DBTransaction dbt) {
    return (CachedDBTransaction)dbt;
  }

  /**
   * Only for case-sensitive tables, it rewrites the lower-case operator codes to their upper-case
   * forms and %xxxx to =. Other operators, and all operators on case-insensitive tables, are
   * returned as given.
   */
  private String fixCaseSensitiveCondition(String cmp_op)
  {
    if (PayRateDO.getConfigurationAdministration().getTableConfiguration().isCaseSensitive()) {
      if (cmp_op.equals("%x%")) return "%X%";
      if (cmp_op.equals("x%")) return "X%";
      if (cmp_op.equals("%x")) return "%X";
      if (cmp_op.equals("%xxxx")) return "=";
      if (cmp_op.equals("x")) return "X";
      if (cmp_op.equals("u")) return "U";
    }
    return cmp_op;
  }
  /**
   * Adds a condition on the employee reference and refuses a DO from another transaction. The x,
   * X, u and U operators make the query complex. Any other operator filters the full-cache
   * snapshot in memory with QueryBuilder.compare, using a transaction-cache copy of each row when
   * one exists. If the transaction reports a modification, the snapshot is discarded instead.
   */
  public void setQueryEmployee(EmployeeDO x, String cmp_op)
    throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";

    if ((this.transaction != null) && (x != null) && (x.get_transaction() != null) && (!this.transaction.equals(x.get_transaction())))
    {
      throw new DataObjectException("Referenced DO doesn't belong the same transaction.");
    }
    this.hasNonOidCond = true;
    Condition cond = null;
    cmp_op = fixCaseSensitiveCondition(cmp_op);
    if (x != null) {
      CoreDataStruct xDataStruct = x.get_DataStruct();
      // Condition column 0 is the employee column, the same index that _helperReconstrQuery maps
      // to Employee.
      cond = new Condition(0, xDataStruct, cmp_op);
    } else {
      cond = new Condition(0, x, cmp_op);
    }
    this.queryItem.addCond(cond);
    if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
    {
      this.hitDb = true;
    }
    else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      PayRateDO DO = null;
      if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
      {
        this.tableModified = true;
        this.cacheHits.clear();
      }

      if (!this.tableModified) {
        for (int i = 0; i < this.cacheHits.size(); i++) {
          try {
            boolean findInTransactionCache = false;
            DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
            if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
            {
              DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

              if (DO != null) findInTransactionCache = true;
            }
            if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

          } catch (Exception ex) {
            throw new DataObjectException("Error in query member stuff", ex); } EmployeeDO m = DO.getEmployee();

          // Rows whose employee fails the comparison leave the snapshot; the i-- keeps the loop on
          // the element that moved into place.
          if (!QueryBuilder.compare(m, x, cmp_op))
            this.cacheHits.removeElementAt(i--);
        }
      }
    }
    // The SQL condition is added in every case, so the database path applies the same filter.
    this.builder.addWhere(PayRateDO.Employee, x, cmp_op);
  }

  /**
   * When the referenced employee is in the transaction cache, the DO-based setter is used, so
   * comparisons run on the DO. Otherwise the condition compares ObjectIds directly, and the SQL
   * uses the OID string, which is null for a null id.
   */
  public void oid_setQueryEmployee(ObjectId x, String cmp_op) throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";
    String xStr = null;

    EmployeeDO fkDO = null;
    if (x != null) {
      xStr = x.toString();
      // Employee handles use the Employees table prefix; for example, OID 17 gives
      // db.Employees.17.
      String fkCachePrefix = getLogicalDatabase() + ".Employees." + xStr;

      if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
        fkDO = (EmployeeDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(fkCachePrefix);
    }

    if ((x != null) && (fkDO != null)) {
      setQueryEmployee(fkDO, cmp_op);
    } else {
      this.hasNonOidCond = true;
      cmp_op = fixCaseSensitiveCondition(cmp_op);
      Condition cond = new Condition(0, x, cmp_op);
      this.queryItem.addCond(cond);
      if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
      {
        this.hitDb = true;
      } else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
        PayRateDO DO = null;

        if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
        {
          this.tableModified = true;
          this.cacheHits.clear();
        }

        if (!this.tableModified) {
          for (int i = 0; i < this.cacheHits.size(); i++) {
            try {
              boolean findInTransactionCache = false;
              DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
              if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
              {
                DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

                if (DO != null) findInTransactionCache = true;
              }
              if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

            } catch (Exception ex) {
              throw new DataObjectException("Error in query member stuff", ex); } ObjectId m = DO.objectId_getEmployee();

            if (!QueryBuilder.compare(m, x, cmp_op))
              this.cacheHits.removeElementAt(i--);
          }
        }
      }
      this.builder.addWhere(PayRateDO.Employee, xStr, cmp_op);
    }
  }

  /**
   * The BigDecimal and String forms go through ObjectId; a value it rejects becomes a
   * DataObjectException.
   */
  public void oid_setQueryEmployee(BigDecimal x, String cmp_op)
    throws DataObjectException, QueryException
  {
    try
    {
      oid_setQueryEmployee(new ObjectId(x), cmp_op);
    } catch (ObjectIdException e) {
      throw new DataObjectException("Failed to set", e);
    }
  }

  public void oid_setQueryEmployee(String x, String cmp_op)
    throws DataObjectException, QueryException
  {
    try
    {
      oid_setQueryEmployee(new ObjectId(x), cmp_op);
    } catch (ObjectIdException e) {
      throw new DataObjectException("Failed to set", e);
    }
  }

  public void oid_setQueryEmployee(ObjectId x) throws DataObjectException, QueryException {
    oid_setQueryEmployee(x, "=");
  }

  public void oid_setQueryEmployee(String x)
    throws DataObjectException, QueryException
  {
    oid_setQueryEmployee(x, "=");
  }

  public void oid_setQueryEmployee(BigDecimal x)
    throws DataObjectException, QueryException
  {
    oid_setQueryEmployee(x, "=");
  }

  public void setQueryEmployee(EmployeeDO x)
    throws DataObjectException, QueryException
  {
    setQueryEmployee(x, "=");
  }

  /**
   * Ordering marks the query complex, so the full-cache and simple-cache answers are not used;
   * true sorts ascending and false descending.
   */
  public void addOrderByEmployee(boolean direction_flag) {
    this.hitDb = true;
    this.builder.addOrderByColumn("Employee", direction_flag ? "ASC" : "DESC");
  }

  public void addOrderByEmployee()
  {
    this.hitDb = true;
    this.builder.addOrderByColumn("Employee", "ASC");
  }

  /**
   * Same flow as setQueryEmployee, applied to the project reference with condition column 1.
   */
  public void setQueryProject(ProjectDO x, String cmp_op)
    throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";

    if ((this.transaction != null) && (x != null) && (x.get_transaction() != null) && (!this.transaction.equals(x.get_transaction())))
    {
      throw new DataObjectException("Referenced DO doesn't belong the same transaction.");
    }
    this.hasNonOidCond = true;
    Condition cond = null;
    cmp_op = fixCaseSensitiveCondition(cmp_op);
    if (x != null) {
      CoreDataStruct xDataStruct = x.get_DataStruct();
      cond = new Condition(1, xDataStruct, cmp_op);
    } else {
      cond = new Condition(1, x, cmp_op);
    }
    this.queryItem.addCond(cond);
    if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
    {
      this.hitDb = true;
    }
    else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      PayRateDO DO = null;
      if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
      {
        this.tableModified = true;
        this.cacheHits.clear();
      }

      if (!this.tableModified) {
        for (int i = 0; i < this.cacheHits.size(); i++) {
          try {
            boolean findInTransactionCache = false;
            DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
            if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
            {
              DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

              if (DO != null) findInTransactionCache = true;
            }
            if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

          } catch (Exception ex) {
            throw new DataObjectException("Error in query member stuff", ex); } ProjectDO m = DO.getProject();

          if (!QueryBuilder.compare(m, x, cmp_op))
            this.cacheHits.removeElementAt(i--);
        }
      }
    }
    this.builder.addWhere(PayRateDO.Project, x, cmp_op);
  }

  /**
   * Same flow as oid_setQueryEmployee, looking the project up under the Projects prefix.
   */
  public void oid_setQueryProject(ObjectId x, String cmp_op) throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";
    String xStr = null;

    ProjectDO fkDO = null;
    if (x != null) {
      xStr = x.toString();
      String fkCachePrefix = getLogicalDatabase() + ".Projects." + xStr;

      if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
        fkDO = (ProjectDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(fkCachePrefix);
    }

    if ((x != null) && (fkDO != null)) {
      setQueryProject(fkDO, cmp_op);
    } else {
      this.hasNonOidCond = true;
      cmp_op = fixCaseSensitiveCondition(cmp_op);
      Condition cond = new Condition(1, x, cmp_op);
      this.queryItem.addCond(cond);
      if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
      {
        this.hitDb = true;
      } else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
        PayRateDO DO = null;

        if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
        {
          this.tableModified = true;
          this.cacheHits.clear();
        }

        if (!this.tableModified) {
          for (int i = 0; i < this.cacheHits.size(); i++) {
            try {
              boolean findInTransactionCache = false;
              DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
              if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
              {
                DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

                if (DO != null) findInTransactionCache = true;
              }
              if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

            } catch (Exception ex) {
              throw new DataObjectException("Error in query member stuff", ex); } ObjectId m = DO.objectId_getProject();

            if (!QueryBuilder.compare(m, x, cmp_op))
              this.cacheHits.removeElementAt(i--);
          }
        }
      }
      this.builder.addWhere(PayRateDO.Project, xStr, cmp_op);
    }
  }

  public void oid_setQueryProject(BigDecimal x, String cmp_op)
    throws DataObjectException, QueryException
  {
    try
    {
      oid_setQueryProject(new ObjectId(x), cmp_op);
    } catch (ObjectIdException e) {
      throw new DataObjectException("Failed to set", e);
    }
  }

  public void oid_setQueryProject(String x, String cmp_op)
    throws DataObjectException, QueryException
  {
    try
    {
      oid_setQueryProject(new ObjectId(x), cmp_op);
    } catch (ObjectIdException e) {
      throw new DataObjectException("Failed to set", e);
    }
  }

  public void oid_setQueryProject(ObjectId x) throws DataObjectException, QueryException {
    oid_setQueryProject(x, "=");
  }

  public void oid_setQueryProject(String x)
    throws DataObjectException, QueryException
  {
    oid_setQueryProject(x, "=");
  }

  public void oid_setQueryProject(BigDecimal x)
    throws DataObjectException, QueryException
  {
    oid_setQueryProject(x, "=");
  }

  public void setQueryProject(ProjectDO x)
    throws DataObjectException, QueryException
  {
    setQueryProject(x, "=");
  }

  public void addOrderByProject(boolean direction_flag) {
    this.hitDb = true;
    this.builder.addOrderByColumn("Project", direction_flag ? "ASC" : "DESC");
  }

  public void addOrderByProject()
  {
    this.hitDb = true;
    this.builder.addOrderByColumn("Project", "ASC");
  }

  /**
   * Adds a condition on the rate. With the full cache, the snapshot is filtered by comparing each
   * row's rate, while x, X, u and U make the query complex instead. Column index 2 matches the
   * Rate case of _helperReconstrQuery.
   */
  public void setQueryRate(double x, String cmp_op)
    throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";

    this.hasNonOidCond = true;
    cmp_op = fixCaseSensitiveCondition(cmp_op);
    Condition cond = new Condition(2, x, cmp_op);

    this.queryItem.addCond(cond);
    if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
    {
      this.hitDb = true;
    }
    else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      PayRateDO DO = null;
      if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
      {
        this.tableModified = true;
        this.cacheHits.clear();
      }

      if (!this.tableModified) {
        for (int i = 0; i < this.cacheHits.size(); i++) {
          try {
            boolean findInTransactionCache = false;
            DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
            if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
            {
              DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

              if (DO != null) findInTransactionCache = true;
            }
            if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

          } catch (Exception ex) {
            throw new DataObjectException("Error in query member stuff", ex); } double m = DO.getRate();

          if (!QueryBuilder.compare(m, x, cmp_op))
            this.cacheHits.removeElementAt(i--);
        }
      }
    }
    this.builder.addWhere(PayRateDO.Rate, x, cmp_op);
  }

  public void setQueryRate(double x)
    throws DataObjectException, QueryException
  {
    setQueryRate(x, "=");
  }

  public void addOrderByRate(boolean direction_flag) {
    this.hitDb = true;
    this.builder.addOrderByColumn("Rate", direction_flag ? "ASC" : "DESC");
  }

  public void addOrderByRate()
  {
    this.hitDb = true;
    this.builder.addOrderByColumn("Rate", "ASC");
  }

  /**
   * Same flow for ValidFrom with column index 3; a null date is passed on to both the comparison
   * and the SQL.
   */
  public void setQueryValidFrom(java.sql.Date x, String cmp_op)
    throws DataObjectException, QueryException
  {
    PayRateDataStruct DS = null;
    String cachePrefix = getLogicalDatabase() + ".PayRates.";

    this.hasNonOidCond = true;
    cmp_op = fixCaseSensitiveCondition(cmp_op);
    Condition cond = new Condition(3, x, cmp_op);

    this.queryItem.addCond(cond);
    if ((cmp_op.equals("x")) || (cmp_op.equals("X")) || (cmp_op.equals("U")) || (cmp_op.equals("u")))
    {
      this.hitDb = true;
    }
    else if ((PayRateDO.cache.isFull()) && (PayRateDO.isFullCacheNeeded)) {
      PayRateDO DO = null;
      if ((!this.tableModified) && (this.transaction != null) && (cachedTx(this.transaction).isTableModified("")))
      {
        this.tableModified = true;
        this.cacheHits.clear();
      }

      if (!this.tableModified) {
        for (int i = 0; i < this.cacheHits.size(); i++) {
          try {
            boolean findInTransactionCache = false;
            DS = (PayRateDataStruct)this.cacheHits.elementAt(i);
            if ((this.transaction != null) && (cachedTx(this.transaction).getTransactionCache() != null))
            {
              DO = (PayRateDO)cachedTx(this.transaction).getTransactionCache().getDOByHandle(cachePrefix + DS.get_Handle());

              if (DO != null) findInTransactionCache = true;
            }
            if (!findInTransactionCache) DO = PayRateDO.ceInternal(DS.get_OId(), this.transaction);

          } catch (Exception ex) {
            throw new DataObjectException("Error in query member stuff", ex); } java.sql.Date m = DO.getValidFrom();

          if (!QueryBuilder.compare(m, x, cmp_op))
            this.cacheHits.removeElementAt(i--);
        }
      }
    }
    this.builder.addWhere(PayRateDO.ValidFrom, x, cmp_op);
  }

  public void setQueryValidFrom(java.sql.Date x)
    throws DataObjectException, QueryException
  {
    setQueryValidFrom(x, "=");
  }

  public void addOrderByValidFrom(boolean direction_flag) {
    this.hitDb = true;
    this.builder.addOrderByColumn("ValidFrom", direction_flag ? "ASC" : "DESC");
  }

  public void addOrderByValidFrom()
  {
    this.hitDb = true;
    this.builder.addOrderByColumn("ValidFrom", "ASC");
  }

  /**
   * Rebuilds one condition from a column index and its text value: 0 and 1 as employee and project
   * OIDs (null means a null reference), 2 as a double rate, and 3 as a java.sql.Date ValidFrom.
   * Unknown indexes do nothing. Any failure, such as a null rate value, is printed to standard
   * output and the condition is left out.
   */
  public static void _helperReconstrQuery(PayRateQuery q, int col, String value, String op)
  {
    try {
      switch (col)
      {
      case 0:
        if (null == value) {
          q.oid_setQueryEmployee((ObjectId)null, op);
        } else {
          q.oid_setQueryEmployee(new BigDecimal(value), op);
        }

        break;
      case 1:
        if (null == value) {
          q.oid_setQueryProject((ObjectId)null, op);
        } else {
          q.oid_setQueryProject(new BigDecimal(value), op);
        }

        break;
      case 2:
        q.setQueryRate(Double.parseDouble(value), op);
        break;
      case 3:
        q.setQueryValidFrom(null == value ? 
          null : 
          java.sql.Date.valueOf(value), op);

        break;
      }
    }
    catch (Exception e)
    {
      System.out.println("**************************  _helperReconstrQuery catch blok");
    }
  }

  /**
   * Handing out the builder marks the query complex, because clauses added to it directly are not
   * recorded in queryItem.
   */
  public QueryBuilder getQueryBuilder() {
    this.hitDb = true;
    return this.builder;
  }

  /**
   * OR and parentheses mark the query complex; runQuery also skips the transaction merge when the
   * query id contains OR.
   */
  public void or()
  {
    this.hitDb = true;
    this.builder.addWhereOr();
  }

  public void openParen()
  {
    this.hitDb = true;
    this.builder.addWhereOpenParen();
  }

  public void closeParen()
  {
    this.hitDb = true;
    this.builder.addWhereCloseParen();
  }

  /**
   * Saves the PayRate query cache under root/projectmanagement/data/timewage/PayRate/PayRate using
   * the platform separator; other cache implementations are left alone.
   */
  public static void saveCache(String root) {
    String path = "projectmanagement.data.timewage.PayRate";

    String fullPath = root + File.separatorChar + path.replace('.', File.separatorChar) + File.separatorChar + "PayRate";

    if ((PayRateDO.cache instanceof QueryCacheImpl)) PayRateDO.cache
        .saveCache(PayRateDO.class, fullPath);
  }

  /**
   * Loads from the same path that saveCache uses, passing both the DO class and the query class.
   */
  public static void loadCache(String root) {
    String path = "projectmanagement.data.timewage.PayRate";

    String fullPath = root + File.separatorChar + path.replace('.', File.separatorChar) + File.separatorChar + "PayRate";

    if ((PayRateDO.cache instanceof QueryCacheImpl))
      PayRateDO.cache
        .loadCache(PayRateDO.class, PayRateQuery.class, fullPath);
  }
}
