// Stand-in for the DODS runtime: counts of one part of a table's cache.
package org.enhydra.dods.statistics;

/**
 * How often one part of a cache was asked, and how often it had the answer.
 */
public class CacheStatistics {

    private int accessNum = 0;
    private int hitsNum = 0;

    /**
     * @param n how many more times the cache was asked
     */
    public synchronized void incrementCacheAccessNum(int n) {
        accessNum += n;
    }

    /**
     * @param n how many more times the cache had the answer
     */
    public synchronized void incrementCacheHitsNum(int n) {
        hitsNum += n;
    }

    /**
     * @return how often the cache had the answer
     */
    public synchronized int getCacheHitsNum() {
        return hitsNum;
    }

    /**
     * @return the hits as a percentage of the accesses; 0 before any access
     */
    public synchronized double getUsedPercents() {
        return (accessNum == 0) ? 0 : (100.0 * hitsNum / accessNum);
    }
}
