/*
 * Runs under querycache.properties and checks three things: that a saved query cache answers
 * queries in a new JVM, that a pay rate query adds an entry to administration 2 while
 * administration 1 stays empty, and that a project arrives with no column data until a getter
 * reads it. Rows are rewritten before each test, so project 8, added in one test, is gone in the
 * next.
 */
package projectmanagement.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;

/**
 * The query cache saved and loaded in a new process, the complex-query folder and reading ids
 * by cache percentage.
 */
class SavedCacheTest {

    static {
        System.setProperty("dods.config", "querycache.properties");
    }

    @BeforeEach
    void rows() throws Exception {
        TestRows.write();
    }

    @Test
    void savedQueriesAreAnsweredFromTheCacheInANewProcess(@TempDir Path dir) throws Exception {
        ProjectQuery projects = new ProjectQuery();
        projects.setQueryName("Website");
        // Both reads fill the query caches before they are saved.
        projects.getDOArray();
        PayRateQuery rates = new PayRateQuery();
        rates.setQueryRate(25.0);
        rates.getDOArray();
        ProjectQuery.saveCache(dir.toString());
        PayRateQuery.saveCache(dir.toString());
        // The project cache file is placed under a path built from the package and class names.
        assertTrue(Files.isRegularFile(dir.resolve("projectmanagement/data/project/Project/Project")));

        // The child JVM uses the same Java, classpath and configuration, and inherits stderr so
        // that its failures appear in this test's output.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Ddods.config=querycache.properties",
                CacheReload.class.getName(), dir.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Reading all of stdout before waitFor keeps a full output pipe from blocking the child.
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, child.waitFor());
        assertEquals("1 1; 10 1", out);
    }

    @Test
    void withoutTheSimpleCacheQueriesGoToTheComplexFolder() throws Exception {
        // Taken as a baseline, because earlier tests in the same JVM may have added entries.
        int complex = PayRateDO.cache.getCacheAdministration(2).getCacheSize();
        PayRateQuery rates = new PayRateQuery();
        rates.oid_setQueryProject("1");
        rates.getDOArray();
        // Administration 1 stays empty, and administration 2 gains exactly this one query.
        assertEquals(0, PayRateDO.cache.getCacheAdministration(1).getCacheSize());
        assertEquals(complex + 1, PayRateDO.cache.getCacheAdministration(2).getCacheSize());
    }

    @Test
    void aCachePercentageOfZeroReadsIdsOnly() throws Exception {
        TestRows.project(8, 400, "Helpdesk", 45.0);
        ProjectQuery q = new ProjectQuery();
        q.setQueryName("Helpdesk");
        ProjectDO project = q.getNextDO();
        // The project has no column data yet; the getters then read its name and rate.
        assertTrue(project.originalData_get().isEmpty());
        assertEquals("Helpdesk 45.0", project.getName() + " " + project.getMoneyPerHour());
    }
}
