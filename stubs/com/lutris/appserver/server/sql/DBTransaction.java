// Stand-in for the DODS runtime.
package com.lutris.appserver.server.sql;

import java.sql.SQLException;

/**
 * A unit of work on one logical database.
 */
public interface DBTransaction {

    /**
     * @return the logical database of this transaction
     */
    String getDatabaseName();

    /**
     * Writes the transaction's pending changes to the database.
     *
     * @throws SQLException when the database fails
     */
    void write() throws SQLException;

    /**
     * @return true when queries in this transaction must not be answered from the query cache
     */
    boolean preventCacheQueries();

    /**
     * @return a query on this transaction's connection
     */
    DBQuery createQuery();
}
