// Stand-in for the DODS runtime: the column data of a data object.
package com.lutris.appserver.server.sql;

import java.io.IOException;
import java.io.Writer;

/**
 * The data of one row; this base holds its id, a table's data struct adds the columns.
 */
public class CoreDataStruct {

    private final ObjectId oid;

    /**
     * @param oid the row's id
     */
    public CoreDataStruct(ObjectId oid) {
        this.oid = oid;
    }

    /**
     * @return the row's id
     */
    public ObjectId get_OId() {
        return oid;
    }

    /**
     * @return the row's id as text
     */
    public String get_Handle() {
        return oid.toString();
    }

    /**
     * Writes the start of a WebRowSet document.
     *
     * @param w where to write
     * @throws IOException when writing fails
     */
    public static void writeXMLhead(Writer w) throws IOException {
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<wrs:webRowSet xmlns:wrs=\"http://java.sun.com/xml/ns/jdbc\">\n");
    }

    /**
     * Writes the WebRowSet metadata of a table: one column definition for each column.
     *
     * @param w where to write
     * @param table the table
     * @param columns each column's name and SQL type name, in order
     * @throws IOException when writing fails
     */
    protected static void writeXMLMetadata(Writer w, String table, String[][] columns) throws IOException {
        w.write("  <wrs:metadata>\n    <wrs:column-count>" + columns.length + "</wrs:column-count>\n");
        for (int i = 0; i < columns.length; i++) {
            w.write("    <wrs:column-definition>\n"
                    + "      <wrs:column-index>" + (i + 1) + "</wrs:column-index>\n"
                    + "      <wrs:column-name>" + columns[i][0] + "</wrs:column-name>\n"
                    + "      <wrs:table-name>" + table + "</wrs:table-name>\n"
                    + "      <wrs:column-type-name>" + columns[i][1] + "</wrs:column-type-name>\n"
                    + "    </wrs:column-definition>\n");
        }
        w.write("  </wrs:metadata>\n");
    }

    /**
     * Writes one WebRowSet row.
     *
     * @param w where to write
     * @param values the row's values in column order, null for SQL NULL
     * @throws IOException when writing fails
     */
    protected static void writeXMLRow(Writer w, Object... values) throws IOException {
        w.write("    <wrs:currentRow>\n");
        for (Object value : values) {
            w.write((value == null) ? "      <wrs:null/>\n"
                    : "      <wrs:columnValue>" + escapeXML(value.toString()) + "</wrs:columnValue>\n");
        }
        w.write("    </wrs:currentRow>\n");
    }

    /**
     * @param text a value, or null
     * @return the value with the characters XML reserves written as entities
     */
    public static String escapeXML(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
