// Stand-in for the DODS runtime.
package com.lutris.dods.builder.generator.query;

/**
 * Thrown when a query condition cannot be set.
 */
public class QueryException extends Exception {

    /**
     * @param message what went wrong
     */
    public QueryException(String message) {
        super(message);
    }
}
