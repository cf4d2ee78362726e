// Stand-in for the DODS runtime: a JDBC connection of a logical database.
package com.lutris.appserver.server.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A JDBC connection to one logical database.
 */
public class DBConnection {

    private final Connection connection;

    /**
     * @param connection the open JDBC connection
     */
    public DBConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Prepares a statement with the given cursor type and concurrency.
     *
     * @param sql the statement
     * @param resultSetType a ResultSet type constant
     * @param resultSetConcurrency a ResultSet concurrency constant
     * @return the prepared statement
     * @throws SQLException when the database refuses it
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    /**
     * Closes the JDBC connection.
     *
     * @throws SQLException when closing fails
     */
    public void close() throws SQLException {
        connection.close();
    }
}
