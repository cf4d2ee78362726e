// Stand-in for the DODS runtime.
package com.lutris.dods.builder.generator.query;

/**
 * Thrown when a query that requires a unique instance finds more than one row.
 */
public class NonUniqueQueryException extends Exception {

    /**
     * @param message what went wrong
     */
    public NonUniqueQueryException(String message) {
        super(message);
    }
}
