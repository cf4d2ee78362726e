// Stand-in for the DODS runtime.
package org.enhydra.dods.cache;

/**
 * One part of a table's cache.
 */
public interface CacheAdministration {

    /**
     * @return how many entries the part holds
     */
    int getCacheSize();
}
