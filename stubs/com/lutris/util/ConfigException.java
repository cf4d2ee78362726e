// Stand-in for the DODS runtime.
package com.lutris.util;

/**
 * Thrown when a setting holds a value of the wrong kind.
 */
public class ConfigException extends Exception {

    /**
     * @param message what went wrong
     */
    public ConfigException(String message) {
        super(message);
    }
}
