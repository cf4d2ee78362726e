// Stand-in for the DODS runtime.
package com.lutris.appserver.server.sql;

/**
 * Thrown when a logical database is unknown or cannot be reached.
 */
public class DatabaseManagerException extends Exception {

    /**
     * @param message what went wrong
     * @param cause the underlying failure, or null
     */
    public DatabaseManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
