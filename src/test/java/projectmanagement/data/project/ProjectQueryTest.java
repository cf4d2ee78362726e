/*
 * Checks ProjectQuery with caching off against the five projects from TestRows. It covers
 * conditions on customer, name and rate, each name operator, user and database wildcards, AND, OR
 * and parentheses, ordering, unique lookups, counts, paging, joins and XML output. Results are
 * compared as lists of handles in the order returned, so both the rows and their order are
 * checked.
 */
package projectmanagement.data.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.lutris.appserver.server.sql.DatabaseManager;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.NonUniqueQueryException;

import org.enhydra.dods.DODS;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import projectmanagement.data.TestRows;
import projectmanagement.data.customer.CustomerDO;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;

/**
 * Queries over Projects, with the shipped settings (no caching).
 */
class ProjectQueryTest {

    @BeforeEach
    void rows() throws Exception {
        TestRows.write();
    }

    /**
     * Keeps the result order, so an assertion on the list also checks ordering.
     */
    static List<String> ids(ProjectQuery q) throws Exception {
        List<String> ids = new ArrayList<>();
        for (ProjectDO project : q.getDOArray()) {
            ids.add(project.get_Handle());
        }
        return ids;
    }

    /**
     * Counts the open sessions; the helper's own session is included in both counts, so two counts
     * can be compared.
     */
    static int sessions() throws Exception {
        DatabaseManager manager = DODS.getDatabaseManager();
        try (Connection conn = manager.getConnection(manager.getDefaultDB()); Statement st = conn.createStatement();
                ResultSet rows = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rows.next();
            return rows.getInt(1);
        }
    }

    static ProjectDO project(String id) throws Exception {
        ProjectQuery q = new ProjectQuery();
        q.setQueryHandle(id);
        return q.getNextDO();
    }

    @Test
    void findsTheProjectsOfACustomerOrderedByName() throws Exception {
        // Project 1 belongs to customer 100, which also owns project 2.
        CustomerDO customer = project("1").getCustomer();
        ProjectQuery q = new ProjectQuery();
        q.setQueryCustomer(customer);
        q.addOrderByName();
        List<String> names = new ArrayList<>();
        for (ProjectDO p = q.getNextDO(); p != null; p = q.getNextDO()) {
            names.add(p.getName() + " " + p.getMoneyPerHour() + " " + p.objectId_getCustomer());
        }
        // Webshop sorts before Website because h comes before t.
        assertEquals(List.of("Webshop 95.5 100", "Website 80.0 100"), names);
    }

    @Test
    void customerIsFoundByEveryIdFormAndNullFindsProjectsWithoutOne() throws Exception {
        ProjectQuery byObjectId = new ProjectQuery();
        byObjectId.oid_setQueryCustomer(new ObjectId("200"));
        ProjectQuery byDecimal = new ProjectQuery();
        byDecimal.oid_setQueryCustomer(new BigDecimal("200"));
        ProjectQuery byString = new ProjectQuery();
        byString.oid_setQueryCustomer("200");
        for (ProjectQuery q : List.of(byObjectId, byDecimal, byString)) {
            // An ObjectId, a BigDecimal and a String for customer 200 all find projects 3 and 5.
            assertEquals(List.of("3", "5"), ids(q));
        }
        ProjectQuery none = new ProjectQuery();
        none.setQueryCustomer(null);
        // A null customer finds project 4, the only project stored without one, and with "!=" it
        // finds the other four.
        assertEquals(List.of("4"), ids(none));
        ProjectQuery some = new ProjectQuery();
        some.setQueryCustomer(null, "!=");
        assertEquals(List.of("1", "2", "3", "5"), ids(some));
    }

    @Test
    void eachNameOperatorKeepsItsRule() throws Exception {
        // Each case is an operator, a value and the expected handles. In each pair of cases, a
        // lower-case operator letter matches regardless of case and an upper-case one respects
        // case: "%x%" finds the three names containing "web" in any case, while "%X%" finds none.
        // With "%x%" the % in "50%" is matched literally; with "x" the _ and % in the value act as
        // wildcards. Lower-case "internal tools" sorts after every capitalised name.
        String[][] cases = {
            {"=", "Website", "1"}, {"!=", "Website", "2 3 4 5"}, {"<", "Web", "3"}, {"<=", "Web Portal", "3 5"},
            {">", "Webshop", "1 4"}, {">=", "Webshop", "1 2 4"},
            {"%x%", "WEB", "1 2 5"}, {"%X%", "WEB", ""}, {"%x%", "50%", "3"},
            {"x%", "INTERNAL", "4"}, {"X%", "INTERNAL", ""}, {"%x", "SITE", "1"}, {"%X", "site", "1"},
            {"%xxxx", "WEBSITE", "1"}, {"x", "w_b%", "1 2 5"}, {"X", "w_b%", ""}, {"u", "web*", "1 2 5"},
            {"U", "Web?ite", "1"},
        };
        for (String[] c : cases) {
            ProjectQuery q = new ProjectQuery();
            q.setQueryName(c[1], c[0]);
            // The operator and value serve as the failure message, so a failing case names itself.
            assertEquals(c[2], String.join(" ", ids(q)), c[0] + " " + c[1]);
        }
    }

    @Test
    void moneyPerHourComparesAndCombinesWithOrAndParentheses() throws Exception {
        // The rates are 80.0, 95.5, 60.0, 40.0 and 60.0 for projects 1 to 5, so against 80.0 the
        // "<" case finds projects 3, 4 and 5.
        String[][] cases = {{"=", "1"}, {"!=", "2 3 4 5"}, {"<", "3 4 5"}, {"<=", "1 3 4 5"}, {">", "2"}, {">=", "1 2"}};
        for (String[] c : cases) {
            ProjectQuery q = new ProjectQuery();
            q.setQueryMoneyPerHour(80.0, c[0]);
            assertEquals(c[1], String.join(" ", ids(q)), c[0]);
        }
        // (customer 100 and more than 90) or name "internal tools"
        ProjectQuery q = new ProjectQuery();
        // Customer 100 with a rate above 90 gives project 2, and the OR adds project 4 by name.
        q.openParen();
        q.oid_setQueryCustomer("100");
        q.setQueryMoneyPerHour(90, ">");
        q.closeParen();
        q.or();
        q.setQueryName("internal tools");
        assertEquals(List.of("2", "4"), ids(q));
    }

    @Test
    void ordersByEachColumnBothWays() throws Exception {
        ProjectQuery byMoney = new ProjectQuery();
        byMoney.addOrderByMoneyPerHour(false);
        byMoney.addOrderByName(true);
        // Descending rate puts 95.5 and 80.0 first; the two projects at 60.0 then follow by
        // ascending name, Warehouse before Web Portal, and 40.0 comes last.
        assertEquals(List.of("2", "1", "3", "5", "4"), ids(byMoney));
        ProjectQuery byCustomer = new ProjectQuery();
        byCustomer.setQueryCustomer(null, "!=");
        byCustomer.addOrderByCustomer(false);
        byCustomer.addOrderByName(false);
        // Customer 200 comes before 100, and each customer's names run in descending order.
        assertEquals(List.of("5", "3", "1", "2"), ids(byCustomer));
        ProjectQuery byName = new ProjectQuery();
        byName.addOrderByName(false);
        // Descending name order puts lower-case "internal tools" first.
        assertEquals(List.of("4", "1", "2", "5", "3"), ids(byName));
    }

    @Test
    void matchesNamesWithUserOrDatabaseWildcards() throws Exception {
        // "Web" without a wildcard must equal a whole name, so it finds nothing.
        String[][] cases = {
            {"user", "Web*", "1 2 5"}, {"db", "Web%", "1 2 5"}, {"user", "Web", ""}, {"db", "Website", "1"},
            // % and _ typed by a user are plain characters, beside a user wildcard or alone
            {"user", "Warehouse_50%*", "3"}, {"user", "Warehouse_5%", ""}, {"user", "W_b*", ""},
            {"user", "Warehouse_50% & <Co>", "3"},
        };
        for (String[] c : cases) {
            ProjectQuery q = new ProjectQuery();
            if (c[0].equals("user")) {
                // The user form takes * as its wildcard, and the database form takes %.
                q.setUserMatchName(c[1]);
            } else {
                q.setDBMatchName(c[1]);
            }
            assertEquals(c[2], String.join(" ", ids(q)), c[0] + " " + c[1]);
        }
    }

    @Test
    void findsOneRowByIdOrHandleAndRefusesMore() throws Exception {
        ProjectQuery byId = new ProjectQuery();
        byId.setQueryOId(new ObjectId("2"));
        // requireUniqueInstance allows a single match; oid 2 has exactly one, so the second
        // getNextDO returns null.
        byId.requireUniqueInstance();
        assertEquals("Webshop", byId.getNextDO().getName());
        assertNull(byId.getNextDO());
        assertEquals("Website", project("1").getName());

        ProjectQuery two = new ProjectQuery();
        two.oid_setQueryCustomer("100");
        two.requireUniqueInstance();
        // Customer 100 has two projects, so the read throws.
        assertThrows(NonUniqueQueryException.class, two::getDOArray);
        // A handle that is not a number is refused as soon as it is set.
        assertThrows(ObjectIdException.class, () -> new ProjectQuery().setQueryHandle("abc"));
    }

    @Test
    void countsMatchingRows() throws Exception {
        ProjectQuery q = new ProjectQuery();
        q.setQueryMoneyPerHour(60, ">=");
        // Projects 1, 2, 3 and 5 have a rate of at least 60.0.
        assertEquals(4, q.getCount());
        ProjectQuery ordered = new ProjectQuery();
        ordered.setQueryMoneyPerHour(60, ">=");
        ordered.addOrderByName();
        // Adding an order does not change the count.
        assertEquals(4, ordered.getCount());
        PayRateQuery rates = new PayRateQuery();
        rates.setQueryRate(26.0, ">");
        rates.addOrderByRate();
        // Pay rates 11 and 12 are above 26.0.
        assertEquals(2, rates.getCount());
        ProjectQuery paged = new ProjectQuery();
        paged.setDatabaseLimit(2);
        // The database limit applies to the count as well, so five rows count as 2.
        assertEquals(2, paged.getCount());
        // A count that fails, here while PayRates is missing, frees its connection.
        TestRows.sql("ALTER TABLE PayRates RENAME TO PayRatesAway");
        try {
            int sessions = sessions();
            assertThrows(SQLException.class, new PayRateQuery()::getCount);
            // The session count is the same before and after, so the failed count closed its
            // connection.
            assertEquals(sessions, sessions());
        } finally {
            TestRows.sql("ALTER TABLE PayRatesAway RENAME TO PayRates");
        }
    }

    @Test
    void pagesLimitsAndDropsRepeatedRows() throws Exception {
        ProjectQuery page = new ProjectQuery();
        // By name the order is 3, 5, 2, 1, 4; skipping one and taking two gives 5 and 2 with rows
        // left over, so the limit is exceeded.
        page.addOrderByName();
        page.setReadSkip(1);
        page.setDatabaseLimit(2);
        assertEquals(List.of("5", "2"), ids(page));
        assertTrue(page.getDatabaseLimitExceeded());
        ProjectQuery last = new ProjectQuery();
        last.addOrderByName();
        last.setReadSkip(3);
        last.setDatabaseLimit(2);
        // Skipping three leaves exactly 1 and 4, so nothing is cut off.
        assertEquals(List.of("1", "4"), ids(last));
        assertFalse(last.getDatabaseLimitExceeded());

        ProjectQuery capped = new ProjectQuery();
        capped.setMaxRows(2);
        assertEquals(2, capped.getDOArray().length);

        // joined with the pay rates of project 1, each project comes once per pay rate
        ProjectQuery joined = new ProjectQuery();
        // A condition on PayRates joins that table, and all three pay rates exceed 20.0, so
        // project 1 comes back three times.
        joined.getQueryBuilder().addWhere(PayRateDO.Rate, 20.0, ">");
        joined.setQueryName("Website");
        assertEquals(List.of("1", "1", "1"), ids(joined));
        ProjectQuery unique = new ProjectQuery();
        unique.getQueryBuilder().addWhere(PayRateDO.Rate, 20.0, ">");
        unique.setQueryName("Website");
        unique.setUnique(true);
        // setUnique removes the duplicates.
        assertEquals(List.of("1"), ids(unique));
    }

    @Test
    void writesTheResultAsWellFormedWebRowSet() throws Exception {
        ProjectQuery q = new ProjectQuery();
        // Projects 3, 4 and 5 have rates under 70.
        q.setQueryMoneyPerHour(70, "<");
        StringWriter out = new StringWriter();
        q.writeXML(out);
        // Parsing succeeds only if the & and < in project 3's name are escaped.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        NodeList rows = doc.getElementsByTagName("wrs:currentRow");
        assertEquals(3, rows.getLength());
        // The first row gives the oid, version, customer, name and rate of project 3.
        assertEquals("3 1 200 Warehouse_50% & <Co> 60.0", rows.item(0).getTextContent().trim().replaceAll("\\s+", " "));
        assertEquals(5, doc.getElementsByTagName("wrs:column-definition").getLength());
        assertTrue(doc.getElementsByTagName("wrs:command").item(0).getTextContent().contains("< 70"));
        // The one null is the missing customer of project 4.
        assertEquals(1, doc.getElementsByTagName("wrs:null").getLength());
    }
}
