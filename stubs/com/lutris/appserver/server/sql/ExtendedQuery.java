// Stand-in for the DODS runtime.
package com.lutris.appserver.server.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query that a {@link DBQuery} runs on its connection.
 */
public interface ExtendedQuery {

    /**
     * Runs the query on the connection.
     *
     * @param conn the connection to use
     * @return the rows read
     * @throws SQLException when the database fails
     */
    ResultSet executeQuery(DBConnection conn) throws SQLException;

    /**
     * Turns the current row into an object.
     *
     * @param rs the rows read
     * @return the object of the current row
     * @throws SQLException when the database fails
     * @throws ObjectIdException when the row's id is not valid
     */
    Object next(ResultSet rs) throws SQLException, ObjectIdException;
}
