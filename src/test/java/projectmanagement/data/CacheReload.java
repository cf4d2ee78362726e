package projectmanagement.data;

import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;

/**
 * Run by SavedCacheTest in a new process: loads the saved query caches, adds rows behind them and
 * prints what the saved queries now give and the cache hits they made.
 */
public class CacheReload {

    /**
     * @param args the folder the caches were saved under
     */
    public static void main(String[] args) throws Exception {
        TestRows.write();
        ProjectQuery.loadCache(args[0]);
        PayRateQuery.loadCache(args[0]);
        TestRows.project(6, 100, "Website", 1.0);
        TestRows.payRate(13, 502, 2, 25.0, "2026-12-01");
        ProjectQuery projects = new ProjectQuery();
        projects.setQueryName("Website");
        PayRateQuery rates = new PayRateQuery();
        rates.setQueryRate(25.0);
        System.out.println(CacheTest.ids(projects.getDOArray()) + " " + ProjectDO.statistics.getCacheStatistics(1).getCacheHitsNum()
                + "; " + CacheTest.ids(rates.getDOArray()) + " " + PayRateDO.statistics.getCacheStatistics(2).getCacheHitsNum());
    }
}
