/*
 * Checks that the caches set up by cache.properties give the same rows as the database, and shows
 * where they differ: projects held whole in a cache, and pay rates answered from the query cache
 * and loaded lazily. Rows are written once for the class, so each test inherits the rows that
 * earlier tests add: project 6 in order 2, project 7 in order 4 and pay rate 13 in order 5, which
 * order 6 then reads. The order annotations are therefore required, and moving a test changes the
 * counts that later tests expect.
 */
package projectmanagement.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.ObjectId;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;

/**
 * Answers from the caches: Projects fully cached, PayRates with the query cache and lazy
 * loading. The caches live as long as the JVM, so the tests run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CacheTest {

    static {
        // The property must be in place before the first DODS call in the @BeforeAll method, which
        // is why it sits in a static initializer.
        System.setProperty("dods.config", "cache.properties");
    }

    @BeforeAll
    static void rows() throws Exception {
        // Runs once for the class rather than before each test, so rows inserted by one test are
        // still there for the tests after it.
        TestRows.write();
    }

    /**
     * Joins the handles in the order the query returned them, so "6 1" and "1 6" count as
     * different answers.
     */
    static String ids(CoreDO[] found) {
        List<String> ids = new ArrayList<>();
        for (CoreDO row : found) {
            ids.add(row.get_Handle());
        }
        return String.join(" ", ids);
    }

    /**
     * Sorts the handles as strings so results can be compared whatever their order; an empty
     * result gives a list holding one empty string, so two empty results still compare equal.
     */
    static List<String> sorted(CoreDO[] found) {
        List<String> ids = new ArrayList<>(List.of(ids(found).split(" ")));
        ids.sort(null);
        return ids;
    }

    /**
     * Lets one lambda put the same condition on both the cached query and the database query.
     */
    interface Condition {
        void set(ProjectQuery q) throws Exception;
    }

    @Test
    @Order(1)
    void fullCacheAnswersEachConditionAsTheDatabaseDoes() throws Exception {
        List<Condition> conditions = new ArrayList<>();
        // Each name operator is paired with a partial name and a full name, so both kinds of match
        // are compared.
        for (String op : new String[] {"=", "!=", "<", ">=", "%x%", "%X%", "x%", "X%", "%x", "%X", "%xxxx"}) {
            conditions.add(q -> q.setQueryName("web", op));
            conditions.add(q -> q.setQueryName("Website", op));
        }
        for (String op : new String[] {"=", "!=", "<", "<=", ">", ">="}) {
            conditions.add(q -> q.setQueryMoneyPerHour(60, op));
            conditions.add(q -> q.oid_setQueryCustomer("100", op));
        }
        conditions.add(q -> q.setQueryCustomer(null));
        conditions.add(q -> q.setQueryCustomer(null, "!="));
        conditions.add(q -> q.setQueryOId(new ObjectId("3")));
        // For each condition, one query is answered as configured and a second is forced to the
        // database by hitDatabase(); their sorted handles must agree, because the two may return
        // rows in different orders.
        for (Condition condition : conditions) {
            ProjectQuery fromCache = new ProjectQuery();
            condition.set(fromCache);
            ProjectQuery fromDatabase = new ProjectQuery();
            fromDatabase.hitDatabase();
            condition.set(fromDatabase);
            assertEquals(sorted(fromDatabase.getDOArray()), sorted(fromCache.getDOArray()));
        }
        // After all 37 conditions, administration 0 holds 5 entries, one for each project written
        // by TestRows.
        assertEquals(5, ProjectDO.cache.getCacheAdministration(0).getCacheSize());
    }

    @Test
    @Order(2)
    void fullCacheMissesARowAddedBehindItUntilTheDatabaseIsRead() throws Exception {
        // Inserted with plain SQL, so the cache does not see project 6.
        TestRows.project(6, 300, "Website", 50.0);
        ProjectQuery cached = new ProjectQuery();
        cached.setQueryName("Website");
        // Only project 1 comes back, because the cached answer lacks project 6.
        assertEquals("1", ids(cached.getDOArray()));
        ProjectQuery ordered = new ProjectQuery();
        ordered.setQueryName("Website");
        ordered.addOrderByMoneyPerHour();
        // Adding an order makes the query find project 6 too, sorted by rate with 50.0 before
        // 80.0.
        assertEquals("6 1", ids(ordered.getDOArray()));
        ProjectQuery forced = new ProjectQuery();
        forced.setQueryName("Website");
        forced.hitDatabase();
        assertEquals("1 6", ids(forced.getDOArray()));
    }

    @Test
    @Order(3)
    void aRowByIdComesFromTheDataStructCache() throws Exception {
        // Renames project 2 in the database, behind the cache.
        TestRows.sql("UPDATE Projects SET Name = 'Renamed' WHERE oid = 2");
        ProjectQuery q = new ProjectQuery();
        q.setQueryHandle("2");
        // The cached copy still says Webshop, so the read by id did not go to the database.
        assertEquals("Webshop", q.getNextDO().getName());
    }

    @Test
    @Order(4)
    void pastTheCountLimitTheFullCacheIsLeftForTheDatabase() throws Exception {
        // Project 7 brings the table to seven rows.
        TestRows.project(7, 300, "Website", 55.0);
        ProjectQuery forced = new ProjectQuery();
        forced.setQueryName("Website");
        forced.hitDatabase();
        // After the forced read, administration 0 holds 7 entries, one for each project now in the
        // table.
        forced.getDOArray();
        assertEquals(7, ProjectDO.cache.getCacheAdministration(0).getCacheSize());
        ProjectQuery q = new ProjectQuery();
        q.setQueryName("Renamed");
        // With seven entries the full cache is no longer needed, so the query finds project 2
        // under its new name, which the cached copy from order 3 does not have.
        assertFalse(ProjectDO.isFullCacheNeeded);
        assertEquals("2", ids(q.getDOArray()));
    }

    @Test
    @Order(5)
    void theQueryCacheAnswersARepeatedQueryWithPagingAndUniqueApplied() throws Exception {
        PayRateQuery first = new PayRateQuery();
        first.oid_setQueryEmployee("500");
        // Employee 500 has pay rates 10 and 12; this first run fills the query cache.
        assertEquals("10 12", ids(first.getDOArray()));
        // Pay rate 13, for the same employee and project 2, is written behind the cache.
        TestRows.payRate(13, 500, 2, 40.0, "2026-09-01");
        int hits = PayRateDO.statistics.getCacheStatistics(1).getCacheHitsNum();
        PayRateQuery again = new PayRateQuery();
        again.oid_setQueryEmployee("500");
        // The repeated query is answered from the cache, so 13 is missing and statistics 1 counts
        // one more hit.
        assertEquals("10 12", ids(again.getDOArray()));
        assertEquals(hits + 1, PayRateDO.statistics.getCacheStatistics(1).getCacheHitsNum());

        PayRateQuery page = new PayRateQuery();
        page.oid_setQueryEmployee("500");
        // Skipping one and taking one from the cached list "10 12" gives "12" with nothing left
        // past it, so the limit is not exceeded, and this counts as the second hit.
        page.setReadSkip(1);
        page.setDatabaseLimit(1);
        assertEquals("12", ids(page.getDOArray()));
        assertFalse(page.getDatabaseLimitExceeded());
        assertEquals(hits + 2, PayRateDO.statistics.getCacheStatistics(1).getCacheHitsNum());

        // joined with Projects, each pay rate comes once per project
        PayRateQuery joined = new PayRateQuery();
        // Pay rate 11 is the only one of employee 501, and all seven projects have a positive
        // rate, so the joined query returns it seven times.
        joined.getQueryBuilder().addWhere(ProjectDO.MoneyPerHour, 0.0, ">");
        joined.oid_setQueryEmployee("501");
        assertEquals(7, joined.getDOArray().length);
        PayRateQuery unique = new PayRateQuery();
        unique.getQueryBuilder().addWhere(ProjectDO.MoneyPerHour, 0.0, ">");
        unique.oid_setQueryEmployee("501");
        unique.setUnique(true);
        // With setUnique the seven copies collapse to one.
        assertEquals("11", ids(unique.getDOArray()));
        // Statistics 3 counts one hit, from the second run of the joined query.
        assertEquals(1, PayRateDO.statistics.getCacheStatistics(3).getCacheHitsNum());
    }

    @Test
    @Order(6)
    void lazyLoadingReadsIdsAndTheRowWhenAGetterNeedsIt() throws Exception {
        PayRateQuery q = new PayRateQuery();
        // Only pay rate 13, added in order 5, has rate 40.0.
        q.setQueryRate(40.0);
        PayRateDO rate = q.getNextDO();
        // The object arrives with no column data.
        assertTrue(rate.originalData_get().isEmpty());
        assertEquals("13 500 2 40.0 2026-09-01", rate.get_Handle() + " " + rate.objectId_getEmployee() + " "
                + rate.objectId_getProject() + " " + rate.getRate() + " " + rate.getValidFrom());
        // Calling the getters loaded the row, so its data is now present.
        assertFalse(rate.originalData_get().isEmpty());
    }
}
