// Stand-in for the DODS runtime: runs an ExtendedQuery on a connection.
package com.lutris.appserver.server.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs queries on one connection and frees what they used.
 */
public class DBQuery {

    private final DBConnection connection;
    private final boolean ownsConnection;
    private ResultSet resultSet;

    /**
     * @param connection the connection to run on
     * @param ownsConnection true when release() closes the connection too
     */
    public DBQuery(DBConnection connection, boolean ownsConnection) {
        this.connection = connection;
        this.ownsConnection = ownsConnection;
    }

    /**
     * Runs the query on this connection.
     *
     * @param q the query
     * @throws SQLException when the database fails
     */
    public void query(ExtendedQuery q) throws SQLException {
        closeResultSet();
        resultSet = q.executeQuery(connection);
    }

    /**
     * Closes the last result set and its statement, and the connection when this query owns it.
     */
    public void release() {
        closeResultSet();
        if (ownsConnection) {
            try {
                connection.close();
            } catch (SQLException e) {
                // nothing more to free
            }
        }
    }

    private void closeResultSet() {
        if (resultSet == null) {
            return;
        }
        try {
            Statement statement = resultSet.getStatement();
            resultSet.close();
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            // already closed
        }
        resultSet = null;
    }
}
