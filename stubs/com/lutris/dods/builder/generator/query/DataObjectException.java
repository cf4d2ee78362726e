// Stand-in for the DODS runtime.
package com.lutris.dods.builder.generator.query;

/**
 * Thrown when a data object cannot be read or a query over data objects fails.
 */
public class DataObjectException extends Exception {

    /**
     * @param message what went wrong
     */
    public DataObjectException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the underlying failure
     */
    public DataObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
