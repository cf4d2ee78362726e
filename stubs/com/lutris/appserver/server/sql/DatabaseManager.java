// Stand-in for the DODS runtime: the logical databases named in the settings.
package com.lutris.appserver.server.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.lutris.util.Config;
import com.lutris.util.ConfigException;

/**
 * Knows the logical databases of the settings: "DB.&lt;db&gt;.Url", ".User", ".Password", ".Type"
 * (the vendor), ".AutoWrite" (falling back to "defaults.AutoWrite"), and "defaults.DB", the
 * default database.
 */
public class DatabaseManager {

    private final Config config;

    /**
     * @param config the settings
     */
    public DatabaseManager(Config config) {
        this.config = config;
    }

    /**
     * @return the settings
     */
    public Config getConfig() {
        return config;
    }

    /**
     * @return the default logical database
     */
    public String getDefaultDB() {
        return config.getString("defaults.DB", null);
    }

    /**
     * @param dbName a logical database
     * @return its vendor type, or null when no such database is configured
     * @throws DatabaseManagerException never; kept for callers that handle it
     */
    public String logicalDatabaseType(String dbName) throws DatabaseManagerException {
        return config.getString("DB." + dbName + ".Type", null);
    }

    /**
     * Opens a new JDBC connection to a logical database.
     *
     * @param dbName the logical database
     * @return the connection
     * @throws DatabaseManagerException when it is unknown or cannot be reached
     */
    public Connection getConnection(String dbName) throws DatabaseManagerException {
        String url = config.getString("DB." + dbName + ".Url", null);
        if (url == null) {
            throw new DatabaseManagerException("Unknown logical database: " + dbName, null);
        }
        try {
            return DriverManager.getConnection(url, config.getString("DB." + dbName + ".User", ""),
                    config.getString("DB." + dbName + ".Password", ""));
        } catch (SQLException e) {
            throw new DatabaseManagerException("Cannot connect to " + dbName, e);
        }
    }

    /**
     * @param dbName the logical database
     * @return a query on a new connection, which the query closes on release
     * @throws DatabaseManagerException when the database is unknown or cannot be reached
     */
    public DBQuery createQuery(String dbName) throws DatabaseManagerException {
        return new DBQuery(new DBConnection(getConnection(dbName)), true);
    }

    /**
     * Opens a transaction on its own connection.
     *
     * @param dbName the logical database
     * @return the transaction
     * @throws DatabaseManagerException when the database is unknown, cannot be reached or its
     *         auto-write setting is not true or false
     */
    public CachedDBTransaction createTransaction(String dbName) throws DatabaseManagerException {
        try {
            boolean autoWrite = config.getBoolean("DB." + dbName + ".AutoWrite", config.getBoolean("defaults.AutoWrite", false));
            return new CachedDBTransaction(dbName, new DBConnection(getConnection(dbName)), autoWrite);
        } catch (ConfigException e) {
            throw new DatabaseManagerException(e.getMessage(), e);
        }
    }
}
