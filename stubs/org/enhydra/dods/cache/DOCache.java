// Stand-in for the DODS runtime: the data objects of one transaction.
package org.enhydra.dods.cache;

import java.util.HashMap;
import java.util.Map;

import com.lutris.appserver.server.sql.CoreDO;

/**
 * Data objects by handle "&lt;db&gt;.&lt;table&gt;.&lt;id&gt;".
 */
public class DOCache {

    private final Map<String, CoreDO> objects = new HashMap<String, CoreDO>();

    /**
     * @param handle the object's handle
     * @return the object, or null when it is not here
     */
    public synchronized CoreDO getDOByHandle(String handle) {
        return objects.get(handle);
    }

    /**
     * @param handle the object's handle
     * @param dataObject the object
     */
    public synchronized void addDO(String handle, CoreDO dataObject) {
        objects.put(handle, dataObject);
    }
}
