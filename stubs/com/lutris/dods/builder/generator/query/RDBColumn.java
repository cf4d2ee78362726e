// Stand-in for the DODS runtime: the descriptor of a table column.
package com.lutris.dods.builder.generator.query;

/**
 * A column of a table, as the query builder names it in SQL.
 */
public class RDBColumn {

    private final String table;
    private final String column;

    /**
     * @param table the table name
     * @param column the column name
     */
    public RDBColumn(String table, String column) {
        this.table = table;
        this.column = column;
    }

    /**
     * @return the table name
     */
    public String getTableName() {
        return table;
    }

    /**
     * @return the column as table.column
     */
    public String getFullColumnName() {
        return table + "." + column;
    }
}
