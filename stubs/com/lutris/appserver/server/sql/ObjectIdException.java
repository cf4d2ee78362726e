// Stand-in for the DODS runtime.
package com.lutris.appserver.server.sql;

/**
 * Thrown when a text or number is not a valid object id.
 */
public class ObjectIdException extends Exception {

    /**
     * @param message what went wrong
     */
    public ObjectIdException(String message) {
        super(message);
    }
}
