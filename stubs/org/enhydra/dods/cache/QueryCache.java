// Stand-in for the DODS runtime: the query part of a table's cache.
package org.enhydra.dods.cache;

/**
 * Cached queries of a table in three folders (simple, complex and multi-join queries), each
 * query known by its logical database and its id.
 */
public interface QueryCache {

    /**
     * @param dbName the logical database queried
     * @return a new, empty cached query
     */
    QueryCacheItem newQueryCacheItemInstance(String dbName);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @return the cached simple query, or null
     */
    QueryCacheItem getSimpleQueryCacheItem(String dbName, String queryId);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @return the cached complex query, or null
     */
    QueryCacheItem getComplexQueryCacheItem(String dbName, String queryId);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @return the cached multi-join query, or null
     */
    QueryCacheItem getMultiJoinQueryCacheItem(String dbName, String queryId);

    /**
     * @param item a simple query to cache, replacing one of the same id
     */
    void addSimpleQuery(QueryCacheItem item);

    /**
     * @param item a complex query to cache, replacing one of the same id
     */
    void addComplexQuery(QueryCacheItem item);

    /**
     * @param item a multi-join query to cache, replacing one of the same id
     */
    void addMultiJoinQuery(QueryCacheItem item);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getSimpleQueryResults(String dbName, String queryId, int limit, int maxRows);

    /**
     * As {@link #getSimpleQueryResults(String, String, int, int)}, dropping repeated handles when
     * unique and counting them in skippedUnique.
     *
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @param unique true to drop repeated handles
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getSimpleQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getComplexQueryResults(String dbName, String queryId, int limit, int maxRows);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @param unique true to drop repeated handles
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getComplexQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getMultiJoinQueryResults(String dbName, String queryId, int limit, int maxRows);

    /**
     * @param dbName the logical database
     * @param queryId the query id
     * @param limit the most handles given when above 0
     * @param maxRows the most handles given when above 0
     * @param unique true to drop repeated handles
     * @return the cached handles in order, or null when the query is not cached
     */
    QueryResult getMultiJoinQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique);
}
