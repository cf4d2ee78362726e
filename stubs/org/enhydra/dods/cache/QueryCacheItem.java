// Stand-in for the DODS runtime: one cached query.
package org.enhydra.dods.cache;

import java.util.ArrayList;
import java.util.List;

import com.lutris.appserver.server.sql.CoreDataStruct;

/**
 * A query as the query cache keeps it: its id (its SQL with values), its conditions, the handles
 * of the rows it read in order, whether they are the whole result, and how long the read took.
 */
public class QueryCacheItem {

    private final String database;
    private final List<Condition> conds = new ArrayList<Condition>();
    private final List<String> handles = new ArrayList<String>();
    private String queryId;
    private boolean completeResult = false;
    private int time = 0;

    /**
     * @param database the logical database queried
     */
    public QueryCacheItem(String database) {
        this.database = database;
    }

    /**
     * @return the logical database queried
     */
    public String getDatabase() {
        return database;
    }

    /**
     * @param cond a condition of the query
     */
    public synchronized void addCond(Condition cond) {
        conds.add(cond);
    }

    /**
     * @return the conditions, in the order they were set
     */
    public synchronized List<Condition> getConds() {
        return new ArrayList<Condition>(conds);
    }

    /**
     * @param dataStruct a row read, added in order
     */
    public synchronized void add(CoreDataStruct dataStruct) {
        handles.add(dataStruct.get_Handle());
    }

    /**
     * @return the handles of the rows read, in order
     */
    public synchronized List<String> getHandles() {
        return new ArrayList<String>(handles);
    }

    /**
     * @return how many rows were read
     */
    public synchronized int getResultNum() {
        return handles.size();
    }

    /**
     * @param completeResult true when the rows read are the whole result
     */
    public void setCompleteResult(boolean completeResult) {
        this.completeResult = completeResult;
    }

    /**
     * @return true when the rows read are the whole result
     */
    public boolean isCompleteResult() {
        return completeResult;
    }

    /**
     * @return the query id, or null before it is set
     */
    public String getQueryId() {
        return queryId;
    }

    /**
     * @param queryId the query id: its SQL with values
     */
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * @param time how long the database read took, in ms
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @return how long the database read took, in ms
     */
    public int getTime() {
        return time;
    }

    /**
     * @return false: no row is changed through a data object here, so no cached result is ever
     *         modified after its read
     */
    public boolean isModifiedQuery() {
        return false;
    }
}
