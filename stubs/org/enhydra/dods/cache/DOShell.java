// Stand-in for the DODS runtime.
package org.enhydra.dods.cache;

import com.lutris.appserver.server.sql.CoreDO;

/**
 * A place in a query result: the row's handle (its id as text) and its data object, which stays
 * null until it is loaded.
 */
public class DOShell {

    /** the row's id as text */
    public String handle;
    /** the row's data object, or null while it is not loaded */
    public CoreDO dataObject;

    /**
     * @param dataObject a loaded data object
     */
    public DOShell(CoreDO dataObject) {
        this.dataObject = dataObject;
        this.handle = dataObject.get_Handle();
    }

    /**
     * @param handle the id of a row not loaded yet
     */
    public DOShell(String handle) {
        this.handle = handle;
    }
}
