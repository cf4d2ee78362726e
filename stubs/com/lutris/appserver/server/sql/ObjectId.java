// Stand-in for the DODS runtime: the object id of a row.
package com.lutris.appserver.server.sql;

import java.math.BigDecimal;

/**
 * Identifier of a row, a whole decimal number. Two ids are equal when their values are equal.
 */
public class ObjectId {

    private final BigDecimal value;

    /**
     * Parses an id from its text.
     *
     * @param value the id as a decimal number
     * @throws ObjectIdException when the text is not a number
     */
    public ObjectId(String value) throws ObjectIdException {
        try {
            this.value = new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw new ObjectIdException("Not an object id: " + value);
        }
    }

    /**
     * Makes an id of a number.
     *
     * @param value the id
     * @throws ObjectIdException when the value is null
     */
    public ObjectId(BigDecimal value) throws ObjectIdException {
        if (value == null) {
            throw new ObjectIdException("Not an object id: null");
        }
        this.value = value;
    }

    /**
     * @return the id as a number
     */
    public BigDecimal toBigDecimal() {
        return value;
    }

    /**
     * @return the id as text, without exponent
     */
    public String toString() {
        return value.toPlainString();
    }

    /**
     * @return true when the other object is an ObjectId of the same value
     */
    public boolean equals(Object other) {
        return (other instanceof ObjectId) && ((ObjectId) other).value.compareTo(value) == 0;
    }

    /**
     * @return a hash code that agrees with equals
     */
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }
}
