// Stand-in for the DODS runtime.
package org.enhydra.dods.cache;

import java.util.Vector;

/**
 * What a query gives: its rows, those of them still to be loaded, and how many repeated rows were
 * dropped.
 */
public class QueryResult {

    /** the rows, as handles, shells or data objects depending on the stage */
    public Vector DOs = new Vector();
    /** the shells whose data objects are still to be loaded */
    public Vector lazy = new Vector();
    /** how many repeated rows were dropped for a unique result */
    public int skippedUnique = 0;
}
