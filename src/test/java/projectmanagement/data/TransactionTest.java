/*
 * Checks queries bound to a transaction under jta.properties: reading from the archive logical
 * database, getting one object per row within a transaction, refusing objects of another
 * transaction as conditions, opening a transaction when none is given and writing it first, and
 * falling back to the default database for an unknown name. Each test creates and releases its own
 * transactions, and rows are rewritten before each test.
 */
package projectmanagement.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import com.lutris.appserver.server.sql.CachedDBTransaction;
import com.lutris.appserver.server.sql.DBConnection;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.dods.builder.generator.query.DataObjectException;

import org.enhydra.dods.DODS;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;

/**
 * Queries in transactions and on another logical database, with JTA and auto write set.
 */
class TransactionTest {

    static {
        System.setProperty("dods.config", "jta.properties");
    }

    @BeforeEach
    void rows() throws Exception {
        TestRows.write();
    }

    @Test
    void queriesReadThroughTheirTransaction() throws Exception {
        // The archive database is emptied and given the schema and one project 9, so anything the
        // query finds can only have come from that database.
        try (Connection conn = DODS.getDatabaseManager().getConnection("archive"); Statement st = conn.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            st.execute("INSERT INTO Projects (oid, version, Name, MoneyPerHour) VALUES (9, 1, 'Archived', 10)");
        }
        CachedDBTransaction archive = DODS.getDatabaseManager().createTransaction("archive");
        ProjectQuery q = new ProjectQuery(archive);
        // A query built on a transaction takes that transaction's logical database.
        assertEquals("archive", q.getLogicalDatabase());
        ProjectDO[] found = q.getDOArray();
        assertEquals(1, found.length);
        assertEquals("Archived", found[0].getName());
        // The returned object stays bound to the transaction the query used.
        assertSame(archive, found[0].get_transaction());
        archive.release();
    }

    @Test
    void aRowReadTwiceInATransactionIsOneObject() throws Exception {
        CachedDBTransaction tx = DODS.getDatabaseManager().createTransaction("projectmanagement");
        ProjectQuery byName = new ProjectQuery(tx);
        byName.setQueryName("Website");
        ProjectDO first = byName.getNextDO();
        ProjectQuery byId = new ProjectQuery(tx);
        byId.setQueryOId(new ObjectId("1"));
        // Reading project 1 again by oid returns the same instance, not a copy.
        assertSame(first, byId.getNextDO());
        ProjectQuery byMoney = new ProjectQuery(tx);
        byMoney.setQueryMoneyPerHour(80);
        // Rate 80 matches only project 1, and again the same instance comes back.
        assertSame(first, byMoney.getNextDO());
        PayRateQuery rates = new PayRateQuery(tx);
        rates.setQueryHandle("10");
        // Even when reached through pay rate 10, whose project is 1, the object is the one already
        // held by the transaction.
        assertSame(first, rates.getNextDO().getProject());
        tx.release();
    }

    @Test
    void objectsOfAnotherTransactionAreRefused() throws Exception {
        CachedDBTransaction one = DODS.getDatabaseManager().createTransaction("projectmanagement");
        CachedDBTransaction other = DODS.getDatabaseManager().createTransaction("projectmanagement");
        ProjectQuery projects = new ProjectQuery(one);
        projects.setQueryHandle("1");
        ProjectDO project = projects.getNextDO();
        PayRateQuery rates = new PayRateQuery(one);
        rates.setQueryHandle("10");
        PayRateDO rate = rates.getNextDO();
        // Each condition uses an object read in transaction one, and a query in transaction other
        // must throw DataObjectException for it.
        assertThrows(DataObjectException.class, () -> new ProjectQuery(other).setQueryCustomer(project.getCustomer()));
        assertThrows(DataObjectException.class, () -> new PayRateQuery(other).setQueryProject(project));
        assertThrows(DataObjectException.class, () -> new PayRateQuery(other).setQueryEmployee(rate.getEmployee()));
        one.release();
        other.release();
    }

    @Test
    void withJtaAQueryOpensItsTransactionAndAutoWriteWritesFirst() throws Exception {
        ProjectQuery own = new ProjectQuery();
        own.setQueryHandle("1");
        // With no transaction given, the query opens one of its own under this configuration.
        assertTrue(own.getNextDO().get_transaction() instanceof CachedDBTransaction);

        int[] writes = {0};
        // The subclass counts calls to write instead of writing, and the array lets the anonymous
        // class change the count.
        CachedDBTransaction counted = new CachedDBTransaction("projectmanagement",
                new DBConnection(DODS.getDatabaseManager().getConnection("projectmanagement")), true) {
            public void write() {
                writes[0]++;
            }
        };
        ProjectQuery q = new ProjectQuery(counted);
        q.setQueryName("Webshop");
        assertNotNull(q.getNextDO());
        // Reading the row made exactly one write call.
        assertEquals(1, writes[0]);
        counted.release();
    }

    @Test
    void switchesToAConfiguredDatabaseElseTheDefault() throws Exception {
        ProjectQuery q = new ProjectQuery();
        q.setLogicalDatabase("archive");
        assertEquals("archive", q.getLogicalDatabase());
        q.setLogicalDatabase("nowhere");
        // An unknown name leaves the query on the default database, projectmanagement.
        assertEquals("projectmanagement", q.getLogicalDatabase());
    }
}
