/*
 * Sets up the shared test data: the schema script runs once per JVM, and every call to write then
 * empties both tables and inserts the same five projects and three pay rates with fixed oids.
 * Every statement goes through sql, which opens a connection to the default database, binds the
 * values as parameters and closes the connection at the end.
 */
package projectmanagement.data;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.enhydra.dods.DODS;

/**
 * The rows the data tests query, written with plain SQL into the default database.
 */
public final class TestRows {

    /**
     * Read and set only inside the synchronized write, so the schema script runs at most once even
     * when two test classes start at the same time.
     */
    private static boolean created = false;

    private TestRows() {
    }

    /**
     * Creates the tables once and writes the test rows anew.
     */
    public static synchronized void write() throws Exception {
        if (!created) {
            sql("RUNSCRIPT FROM 'classpath:/schema.sql'");
            created = true;
        }
        sql("DELETE FROM PayRates");
        sql("DELETE FROM Projects");
        project(1, 100, "Website", 80.0);
        project(2, 100, "Webshop", 95.5);
        // Holds the %, _, & and < characters that the wildcard and XML tests need.
        project(3, 200, "Warehouse_50% & <Co>", 60.0);
        // The only project without a customer.
        project(4, null, "internal tools", 40.0);
        project(5, 200, "Web Portal", 60.0);
        payRate(10, 500, 1, 25.0, "2026-01-01");
        payRate(11, 501, 1, 30.0, "2026-06-01");
        payRate(12, 500, 3, 28.0, "2026-03-01");
    }

    /**
     * Adds a project.
     */
    public static void project(int oid, Integer customer, String name, double moneyPerHour) throws SQLException {
        // Customer is an Integer so that project 4 can be written without one.
        sql("INSERT INTO Projects (oid, version, Customer, Name, MoneyPerHour) VALUES (?, 1, ?, ?, ?)",
                oid, customer, name, moneyPerHour);
    }

    /**
     * Adds a pay rate.
     */
    public static void payRate(int oid, int employee, int project, double rate, String validFrom) throws SQLException {
        // Date.valueOf expects the yyyy-mm-dd form and throws IllegalArgumentException for any
        // other.
        sql("INSERT INTO PayRates (oid, version, Employee, Project, Rate, ValidFrom) VALUES (?, 1, ?, ?, ?, ?)",
                oid, employee, project, rate, Date.valueOf(validFrom));
    }

    /**
     * Runs one statement with its values as parameters.
     */
    public static void sql(String sql, Object... values) throws SQLException {
        try (Connection conn = DODS.getDatabaseManager().getConnection(DODS.getDatabaseManager().getDefaultDB());
                PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are numbered from 1.
                statement.setObject(i + 1, values[i]);
            }
            statement.execute();
        } catch (com.lutris.appserver.server.sql.DatabaseManagerException e) {
            // Wrapped so that callers have only SQLException to handle.
            throw new SQLException(e);
        }
    }
}
