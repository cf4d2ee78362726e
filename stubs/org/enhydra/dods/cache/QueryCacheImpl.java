// Stand-in for the DODS runtime: a table's cache of data structs and queries.
package org.enhydra.dods.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lutris.appserver.server.sql.CoreDataStruct;
import org.enhydra.dods.DODS;
import org.enhydra.dods.statistics.TableStatistics;

/**
 * The cache of one table, set by its {@link TableConfiguration}: at level 1 the data structs of
 * the rows read, by handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;"; at level 2 the queries as well.
 * Each part keeps at most the configured maximum cache size, dropping the least recently used
 * entry, except the data structs of a fully cached table.
 */
public class QueryCacheImpl implements QueryCache {

    private final TableConfiguration configuration;
    private final TableStatistics statistics = new TableStatistics();
    private final Map<String, CoreDataStruct> dataStructs;
    private final List<Map<String, QueryCacheItem>> folders = new ArrayList<Map<String, QueryCacheItem>>();
    private boolean fullyLoaded = false;

    /**
     * Reads the current row of a result into the cache: a data-object class's
     * ceInternal(ResultSet, null).
     */
    public interface RowReader {

        /**
         * @param rs the result, on the row
         * @throws Exception when the row cannot be read
         */
        void read(ResultSet rs) throws Exception;
    }

    /**
     * @param configuration the table's settings
     */
    public QueryCacheImpl(TableConfiguration configuration) {
        this.configuration = configuration;
        dataStructs = newPart(isFull() ? 0 : configuration.getMaxCacheSize());
        for (int i = 0; i < 3; i++) {
            folders.add(newPart(configuration.getMaxCacheSize()));
        }
    }

    private static <V> Map<String, V> newPart(final int maxSize) {
        return Collections.synchronizedMap(new LinkedHashMap<String, V>(16, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                return (maxSize > 0) && (size() > maxSize);
            }
        });
    }

    /**
     * @return the table's settings
     */
    public TableConfiguration getTableConfiguration() {
        return configuration;
    }

    /**
     * @return the table's query and cache statistics
     */
    public TableStatistics getStatistics() {
        return statistics;
    }

    /**
     * @return 0 no caching, 1 data structs, 2 data structs and queries
     */
    public int getLevelOfCaching() {
        return configuration.getLevelOfCaching();
    }

    /**
     * @return true when the whole table is kept here
     */
    public boolean isFull() {
        return configuration.isFullCaching() && (getLevelOfCaching() > 0);
    }

    /**
     * @return the share of data-struct cache hits above which queries read ids only
     */
    public double getCachePercentage() {
        return configuration.getCachePercentage();
    }

    /**
     * Loads every row of a fully cached table, once. A load that fails (the table may not exist
     * yet) is logged and tried again on the next call.
     *
     * @param dbName the table's logical database
     * @param select the SELECT of every row of the table
     * @param reader reads each row into this cache
     * @return true while the table is fully cached but not loaded yet
     */
    public synchronized boolean isFullLoadPending(String dbName, String select, RowReader reader) {
        if (isFull() && !fullyLoaded) {
            try (Connection conn = DODS.getDatabaseManager().getConnection(dbName);
                    Statement statement = conn.createStatement();
                    ResultSet rs = statement.executeQuery(select)) {
                while (rs.next()) {
                    reader.read(rs);
                }
                fullyLoaded = true;
            } catch (Exception e) {
                DODS.getLogChannel().write(4, "Not fully cached yet: " + select + ": " + e);
            }
        }
        return isFull() && !fullyLoaded;
    }

    /**
     * Keeps a row's data, when caching is on.
     *
     * @param handle the row's handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;"
     * @param dataStruct the row's data
     */
    public void addDataStruct(String handle, CoreDataStruct dataStruct) {
        if (getLevelOfCaching() > 0) {
            dataStructs.put(handle, dataStruct);
        }
    }

    /**
     * Looks a row up, counting the access and the hit in the data-struct statistics.
     *
     * @param handle the row's handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;"
     * @return the row's data, or null when it is not cached
     */
    public CoreDataStruct getDataStructByHandle(String handle) {
        CoreDataStruct dataStruct = dataStructs.get(handle);
        statistics.getCacheStatistics(0).incrementCacheAccessNum(1);
        if (dataStruct != null) {
            statistics.getCacheStatistics(0).incrementCacheHitsNum(1);
        }
        return dataStruct;
    }

    /**
     * @return the cached data structs by handle; lock the map while reading it
     */
    public Map<String, CoreDataStruct> getCacheContent() {
        return dataStructs;
    }

    /**
     * @param part 0 data structs, 1 simple, 2 complex, 3 multi-join queries
     * @return that part, which tells its size
     */
    public CacheAdministration getCacheAdministration(int part) {
        final Map<String, ?> map = (part == 0) ? dataStructs : folders.get(part - 1);
        return () -> map.size();
    }

    /**
     * {@inheritDoc}
     */
    public QueryCacheItem newQueryCacheItemInstance(String dbName) {
        return new QueryCacheItem(dbName);
    }

    private static String key(String dbName, String queryId) {
        return dbName + "\n" + queryId;
    }

    private QueryCacheItem getItem(int folder, String dbName, String queryId) {
        return folders.get(folder).get(key(dbName, queryId));
    }

    private void addItem(int folder, QueryCacheItem item) {
        if (getLevelOfCaching() == 2) {
            folders.get(folder).put(key(item.getDatabase(), item.getQueryId()), item);
        }
    }

    private QueryResult getResults(int folder, String dbName, String queryId, int limit, int maxRows, boolean unique) {
        QueryCacheItem item = getItem(folder, dbName, queryId);
        if (item == null) {
            return null;
        }
        QueryResult result = new QueryResult();
        Set<String> seen = new HashSet<String>();
        for (String handle : item.getHandles()) {
            if (((limit > 0) && (result.DOs.size() >= limit)) || ((maxRows > 0) && (result.DOs.size() >= maxRows))) {
                break;
            }
            if (unique && !seen.add(handle)) {
                result.skippedUnique++;
            } else {
                result.DOs.add(handle);
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    public QueryCacheItem getSimpleQueryCacheItem(String dbName, String queryId) {
        return getItem(0, dbName, queryId);
    }

    /** {@inheritDoc} */
    public QueryCacheItem getComplexQueryCacheItem(String dbName, String queryId) {
        return getItem(1, dbName, queryId);
    }

    /** {@inheritDoc} */
    public QueryCacheItem getMultiJoinQueryCacheItem(String dbName, String queryId) {
        return getItem(2, dbName, queryId);
    }

    /** {@inheritDoc} */
    public void addSimpleQuery(QueryCacheItem item) {
        addItem(0, item);
    }

    /** {@inheritDoc} */
    public void addComplexQuery(QueryCacheItem item) {
        addItem(1, item);
    }

    /** {@inheritDoc} */
    public void addMultiJoinQuery(QueryCacheItem item) {
        addItem(2, item);
    }

    /** {@inheritDoc} */
    public QueryResult getSimpleQueryResults(String dbName, String queryId, int limit, int maxRows) {
        return getResults(0, dbName, queryId, limit, maxRows, false);
    }

    /** {@inheritDoc} */
    public QueryResult getSimpleQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique) {
        return getResults(0, dbName, queryId, limit, maxRows, unique);
    }

    /** {@inheritDoc} */
    public QueryResult getComplexQueryResults(String dbName, String queryId, int limit, int maxRows) {
        return getResults(1, dbName, queryId, limit, maxRows, false);
    }

    /** {@inheritDoc} */
    public QueryResult getComplexQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique) {
        return getResults(1, dbName, queryId, limit, maxRows, unique);
    }

    /** {@inheritDoc} */
    public QueryResult getMultiJoinQueryResults(String dbName, String queryId, int limit, int maxRows) {
        return getResults(2, dbName, queryId, limit, maxRows, false);
    }

    /** {@inheritDoc} */
    public QueryResult getMultiJoinQueryResults(String dbName, String queryId, int limit, int maxRows, boolean unique) {
        return getResults(2, dbName, queryId, limit, maxRows, unique);
    }

    /**
     * Writes the conditions of every cached query to the file at path: for each query, its
     * conditions in order as {column index, value, operator}.
     *
     * @param doClass the table's data-object class
     * @param path the file to write
     */
    public void saveCache(Class doClass, String path) {
        ArrayList<String[][]> queries = new ArrayList<String[][]>();
        for (Map<String, QueryCacheItem> folder : folders) {
            synchronized (folder) {
                for (QueryCacheItem item : folder.values()) {
                    List<Condition> conds = item.getConds();
                    String[][] saved = new String[conds.size()][];
                    for (int i = 0; i < saved.length; i++) {
                        Condition cond = conds.get(i);
                        saved[i] = new String[] {String.valueOf(cond.getColumnIndex()), cond.getValue(), cond.getOperator()};
                    }
                    queries.add(saved);
                }
            }
        }
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(queries);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save the query cache of " + doClass.getName() + " to " + path, e);
        }
    }

    /**
     * Reads the queries saveCache wrote to path, rebuilds each through the query class's static
     * _helperReconstrQuery(query, column, value, operator) and runs it, so its result is cached
     * again. A missing file loads nothing.
     *
     * @param doClass the table's data-object class
     * @param queryClass the table's query class
     * @param path the file to read
     */
    public void loadCache(Class doClass, Class queryClass, String path) {
        if (!new File(path).isFile()) {
            DODS.getLogChannel().write(4, "No saved query cache of " + doClass.getName() + " at " + path);
            return;
        }
        List<String[][]> queries;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            queries = (List<String[][]>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load the query cache of " + doClass.getName() + " from " + path, e);
        }
        try {
            Method helper = queryClass.getMethod("_helperReconstrQuery", queryClass, int.class, String.class, String.class);
            Method run = queryClass.getMethod("getDOArray");
            for (String[][] conds : queries) {
                Object query = queryClass.getConstructor().newInstance();
                for (String[] cond : conds) {
                    helper.invoke(null, query, Integer.valueOf(cond[0]), cond[1], cond[2]);
                }
                run.invoke(query);
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot rerun a saved query of " + doClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(queryClass.getName() + " cannot rebuild saved queries", e);
        }
    }
}
