// Stand-in for the DODS runtime: one condition of a cached query.
package org.enhydra.dods.cache;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.CoreDataStruct;
import com.lutris.appserver.server.sql.ObjectId;

/**
 * A condition as the query cache keeps it: the column's index in its query class, the value as
 * text (an id for a referenced row, null for none) and the operator.
 */
public class Condition {

    private final int column;
    private final String value;
    private final String operator;

    /**
     * @param column the column index
     * @param value the value
     * @param operator the operator
     */
    public Condition(int column, String value, String operator) {
        this.column = column;
        this.value = value;
        this.operator = operator;
    }

    /**
     * @param column the column index
     * @param value the value
     * @param operator the operator
     */
    public Condition(int column, double value, String operator) {
        this(column, String.valueOf(value), operator);
    }

    /**
     * @param column the column index
     * @param value the value, or null
     * @param operator the operator
     */
    public Condition(int column, java.sql.Date value, String operator) {
        this(column, (value == null) ? null : value.toString(), operator);
    }

    /**
     * @param column the column index
     * @param value the id of the referenced row, or null
     * @param operator the operator
     */
    public Condition(int column, ObjectId value, String operator) {
        this(column, (value == null) ? null : value.toString(), operator);
    }

    /**
     * @param column the column index
     * @param value the referenced row, or null
     * @param operator the operator
     */
    public Condition(int column, CoreDO value, String operator) {
        this(column, (value == null) ? null : value.get_OId(), operator);
    }

    /**
     * @param column the column index
     * @param value the data of the referenced row, or null
     * @param operator the operator
     */
    public Condition(int column, CoreDataStruct value, String operator) {
        this(column, (value == null) ? null : value.get_OId(), operator);
    }

    /**
     * @return the column index
     */
    public int getColumnIndex() {
        return column;
    }

    /**
     * @return the value as text, or null
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }
}
