// Stand-in for the DODS runtime: the settings of one table.
package org.enhydra.dods.cache;

import com.lutris.util.Config;
import com.lutris.util.ConfigException;

/**
 * The settings of one table. Each is read as "DB.&lt;db&gt;.&lt;table&gt;.&lt;key&gt;", falling back
 * to "DB.&lt;db&gt;.&lt;key&gt;", then to "defaults.&lt;key&gt;", then to the default named here.
 */
public class TableConfiguration {

    private final int levelOfCaching;
    private final boolean fullCaching;
    private final int fullCacheCountLimit;
    private final double cachePercentage;
    private final int maxCacheSize;
    private final boolean simpleCacheUsed;
    private final boolean lazyLoading;
    private final boolean caseSensitive;
    private final Integer queryTimeLimit;
    private final int maxExecuteTime;
    private final int queryTimeout;
    private final int defaultFetchSize;
    private final int defaultMaxRows;
    private final boolean transactionCheck;

    /**
     * Reads the settings of a table.
     *
     * @param config the settings
     * @param dbName the table's logical database
     * @param table the table
     */
    public TableConfiguration(Config config, String dbName, String table) {
        String[] prefixes = {"DB." + dbName + "." + table + ".", "DB." + dbName + ".", "defaults."};
        try {
            levelOfCaching = getInt(config, prefixes, "LevelOfCaching", 0);
            fullCaching = getBoolean(config, prefixes, "FullCaching", false);
            fullCacheCountLimit = getInt(config, prefixes, "FullCacheCountLimit", 0);
            cachePercentage = getDouble(config, prefixes, "CachePercentage", -1);
            maxCacheSize = getInt(config, prefixes, "MaxCacheSize", 0);
            simpleCacheUsed = getBoolean(config, prefixes, "SimpleCache", true);
            lazyLoading = getBoolean(config, prefixes, "LazyLoading", false);
            caseSensitive = getBoolean(config, prefixes, "CaseSensitive", false);
            int timeLimit = getInt(config, prefixes, "QueryTimeLimit", -1);
            queryTimeLimit = (timeLimit < 0) ? null : Integer.valueOf(timeLimit);
            maxExecuteTime = getInt(config, prefixes, "MaxExecuteTime", 0);
            queryTimeout = getInt(config, prefixes, "QueryTimeout", 0);
            defaultFetchSize = getInt(config, prefixes, "DefaultFetchSize", -1);
            defaultMaxRows = getInt(config, prefixes, "DefaultMaxRows", -1);
            transactionCheck = getBoolean(config, prefixes, "TransactionCheck", false);
        } catch (ConfigException e) {
            throw new IllegalStateException("Settings of " + table + ": " + e.getMessage(), e);
        }
    }

    private static int getInt(Config config, String[] prefixes, String key, int defaultValue) throws ConfigException {
        for (int i = prefixes.length - 1; i >= 0; i--) {
            defaultValue = config.getInt(prefixes[i] + key, defaultValue);
        }
        return defaultValue;
    }

    private static boolean getBoolean(Config config, String[] prefixes, String key, boolean defaultValue) throws ConfigException {
        for (int i = prefixes.length - 1; i >= 0; i--) {
            defaultValue = config.getBoolean(prefixes[i] + key, defaultValue);
        }
        return defaultValue;
    }

    private static double getDouble(Config config, String[] prefixes, String key, double defaultValue) throws ConfigException {
        for (int i = prefixes.length - 1; i >= 0; i--) {
            defaultValue = config.getDouble(prefixes[i] + key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * @return 0 no caching, 1 data structs, 2 data structs and queries
     */
    public int getLevelOfCaching() {
        return levelOfCaching;
    }

    /**
     * @return true when the whole table is to be cached
     */
    public boolean isFullCaching() {
        return fullCaching;
    }

    /**
     * @return the number of cached rows above which the full cache is no longer used; 0 none
     */
    public int getFullCacheCountLimit() {
        return fullCacheCountLimit;
    }

    /**
     * @return the share of cache hits (0 to 1) above which queries read ids only; -1 never, 0
     *         always
     */
    public double getCachePercentage() {
        return cachePercentage;
    }

    /**
     * @return the most entries each cache part holds; 0 no limit
     */
    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * @return false when every query is to use the complex query cache
     */
    public boolean isSimpleCacheUsed() {
        return simpleCacheUsed;
    }

    /**
     * @return true when queries read ids only and rows are loaded when needed
     */
    public boolean isLazyLoading() {
        return lazyLoading;
    }

    /**
     * @return true when the table's string matches are case sensitive
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * @return the time in ms after which reading a result is stopped, or null for none
     */
    public Integer getQueryTimeLimit() {
        return queryTimeLimit;
    }

    /**
     * @return the time in ms above which a query is logged as slow; 0 none
     */
    public int getMaxExecuteTime() {
        return maxExecuteTime;
    }

    /**
     * @return the statement timeout in seconds; 0 none
     */
    public int getQueryTimeout() {
        return queryTimeout;
    }

    /**
     * @return the fetch size; negative for the default
     */
    public int getDefaultFetchSize() {
        return defaultFetchSize;
    }

    /**
     * @return the most rows a query reads; negative for no limit
     */
    public int getDefaultMaxRows() {
        return defaultMaxRows;
    }

    /**
     * @return true when a data object made outside a transaction is logged
     */
    public boolean isTransactionCheck() {
        return transactionCheck;
    }
}
