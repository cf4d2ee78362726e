// Stand-in for the DODS runtime: where the database manager and the log are found.
package org.enhydra.dods;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.lutris.appserver.server.sql.DatabaseManager;
import com.lutris.logging.LogChannel;
import com.lutris.util.Config;
import com.lutris.util.ConfigException;

/**
 * Gives the database manager and the log. Both are made from the settings the first time either
 * is used: the file named by the system property "dods.config" (a class-path resource or a file),
 * else the resource "dods.properties".
 */
public final class DODS {

    private static DatabaseManager databaseManager;
    private static LogChannel logChannel;

    private DODS() {
    }

    /**
     * @return the database manager
     */
    public static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            Config config = new Config(readSettings(System.getProperty("dods.config", "dods.properties")));
            try {
                logChannel = new LogChannel(config.getInt("LogLevel", 3), System.err);
            } catch (ConfigException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            databaseManager = new DatabaseManager(config);
        }
        return databaseManager;
    }

    /**
     * @return the log
     */
    public static synchronized LogChannel getLogChannel() {
        getDatabaseManager();
        return logChannel;
    }

    private static Properties readSettings(String name) {
        Properties settings = new Properties();
        try (InputStream in = open(name)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the settings " + name, e);
        }
        return settings;
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = DODS.class.getClassLoader().getResourceAsStream(name);
        return (in != null) ? in : new FileInputStream(name);
    }
}
