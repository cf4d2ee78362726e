// Stand-in for the DODS runtime: the settings, read from a properties file.
package com.lutris.util;

import java.util.Properties;

/**
 * Settings by key. A key that is not set gives the default the caller names.
 */
public class Config {

    private final Properties settings;

    /**
     * @param settings the settings
     */
    public Config(Properties settings) {
        this.settings = settings;
    }

    /**
     * @param key the key
     * @param defaultValue the value when the key is not set
     * @return the setting, trimmed
     */
    public String getString(String key, String defaultValue) {
        String value = settings.getProperty(key);
        return (value == null) ? defaultValue : value.trim();
    }

    /**
     * @param key the key
     * @param defaultValue the value when the key is not set
     * @return the setting
     * @throws ConfigException when the setting is neither true nor false
     */
    public boolean getBoolean(String key, boolean defaultValue) throws ConfigException {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        throw new ConfigException(key + " is not true or false: " + value);
    }

    /**
     * @param key the key
     * @param defaultValue the value when the key is not set
     * @return the setting
     * @throws ConfigException when the setting is not a whole number
     */
    public int getInt(String key, int defaultValue) throws ConfigException {
        String value = getString(key, null);
        try {
            return (value == null) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ConfigException(key + " is not a whole number: " + value);
        }
    }

    /**
     * @param key the key
     * @param defaultValue the value when the key is not set
     * @return the setting
     * @throws ConfigException when the setting is not a number
     */
    public double getDouble(String key, double defaultValue) throws ConfigException {
        String value = getString(key, null);
        try {
            return (value == null) ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ConfigException(key + " is not a number: " + value);
        }
    }
}
