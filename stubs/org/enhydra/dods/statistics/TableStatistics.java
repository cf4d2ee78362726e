// Stand-in for the DODS runtime: counts of the queries over one table.
package org.enhydra.dods.statistics;

/**
 * Query counts and times of one table, and the statistics of its four cache parts: 0 data
 * structs, 1 simple queries, 2 complex queries, 3 multi-join queries.
 */
public class TableStatistics {

    private final CacheStatistics[] cacheStatistics = {
        new CacheStatistics(), new CacheStatistics(), new CacheStatistics(), new CacheStatistics()};
    private int queryNum = 0;
    private long queryTime = 0;
    private int queryByOIdNum = 0;
    private int rowsByOIdNum = 0;
    private long rowsByOIdTime = 0;

    /**
     * @param part 0 data structs, 1 simple, 2 complex, 3 multi-join queries
     * @return that part's statistics
     */
    public CacheStatistics getCacheStatistics(int part) {
        return cacheStatistics[part];
    }

    /**
     * Counts one more query.
     */
    public synchronized void incrementQueryNum() {
        queryNum++;
    }

    /**
     * Counts one more query by id.
     */
    public synchronized void incrementQueryByOIdNum() {
        queryByOIdNum++;
    }

    /**
     * @param time how long the last query took, in ms
     */
    public synchronized void updateQueryAverageTime(int time) {
        queryTime += time;
    }

    /**
     * @param time how long reading some rows by id took, in ms
     * @param count how many rows were read
     */
    public synchronized void updateQueryByOIdAverageTime(int time, int count) {
        rowsByOIdTime += time;
        rowsByOIdNum += count;
    }

    /**
     * @return the average time of reading one row by id, in ms
     */
    public synchronized int getQueryByOIdAverageTime() {
        return (rowsByOIdNum == 0) ? 0 : (int) (rowsByOIdTime / rowsByOIdNum);
    }
}
