// Stand-in for the DODS runtime: builds and runs the SELECT of a query class, and compares values
// in memory the way that SELECT compares them in the database.
package com.lutris.dods.builder.generator.query;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.DBConnection;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.util.ConfigException;

import org.enhydra.dods.DODS;

/**
 * Builds {@code SELECT <columns> FROM <table> [WHERE ...] [ORDER BY ...]} with every value as a
 * PreparedStatement parameter, runs it, and offers {@code compare} methods that give in memory
 * the same answer as the SQL condition of {@code addWhere} with the same operator.
 * <p>
 * Operators: {@code =}, {@code !=}, {@code <}, {@code <=}, {@code >}, {@code >=}; for text also
 * {@code %x%} / {@code %X%} (contains), {@code x%} / {@code X%} (starts with), {@code %x} /
 * {@code %X} (ends with), {@code %xxxx} (equal ignoring case), {@code x} / {@code X} (LIKE with
 * database wildcards) and {@code u} / {@code U} (LIKE with user wildcards). A lower-case letter
 * means case-insensitive, an upper-case one case-sensitive. Numbers and dates accept only the six
 * comparisons, and {@code %xxxx} as {@code =}; other operators throw IllegalArgumentException.
 * <p>
 * Nulls behave as in SQL: a null value gives IS NULL with {@code =}, IS NOT NULL with {@code !=}
 * and otherwise a condition no row meets; in {@code compare(a, b, op)}, {@code a} is the row's
 * value and {@code b} the condition's, and a null {@code a} meets no condition on a non-null
 * {@code b}.
 */
public class QueryBuilder {

    /** The comparison operators every type accepts. */
    private static final List<String> COMPARISONS = List.of("=", "!=", "<", "<=", ">", ">=");
    /** The operators only text accepts. */
    private static final List<String> TEXT_OPERATORS =
            List.of("%x%", "%X%", "x%", "X%", "%x", "%X", "%xxxx", "x", "X", "u", "U");
    /** The escape clause of every LIKE this builder writes. */
    private static final String ESCAPE = " ESCAPE '\\'";
    /** Default settings; compare takes the user wildcards of {@code u}/{@code U} from here. */
    private static final QueryBuilder DEFAULTS = new QueryBuilder("", "");

    /** One piece of the WHERE clause: a condition, "AND", "OR", "(" or ")". */
    private record Token(String sql, Object param) {
    }

    private final String table;
    private String selectClause;
    private String vendor = "Standard";
    private final List<Token> where = new ArrayList<>();
    private final Set<String> joinedTables = new LinkedHashSet<>();
    private final List<String> orderBy = new ArrayList<>();
    private PreparedStatement statement;

    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private int maxExecuteTime;
    private int cursorType = ResultSet.TYPE_FORWARD_ONLY;
    private int cursorConcurrency = ResultSet.CONCUR_READ_ONLY;

    private String userWildcard = "*";
    private String userSingleWildcard = "?";
    private String userSingleWildcardEscape = "\\";
    private String userWildcardEscape = "\\";
    private boolean userAppendWildcard;
    private boolean userTrim;

    /**
     * Starts {@code SELECT <columns> FROM <table>} without conditions.
     *
     * @param table the table the query reads
     * @param columns the select clause, for example "Projects.oid, Projects.Name"
     */
    public QueryBuilder(String table, String columns) {
        this.table = table;
        this.selectClause = columns;
    }

    /**
     * Stores the database vendor. Nothing in this builder depends on it.
     *
     * @param vendor the vendor name
     */
    public void setDatabaseVendor(String vendor) {
        this.vendor = vendor;
    }

    /** Stores the default vendor, "Standard". */
    public void setDatabaseVendor() {
        this.vendor = "Standard";
    }

    /**
     * Drops the conditions, their parameters, the order-by columns and the prepared statement
     * (closing it). Keeps max rows, fetch size, timeouts, cursor type, wildcard settings and the
     * select clause.
     */
    public void reset() {
        where.clear();
        joinedTables.clear();
        orderBy.clear();
        close();
    }

    /** @param selectClause the columns to select, as SQL */
    public void setSelectClause(String selectClause) {
        this.selectClause = selectClause;
    }

    /** @return the columns to select, as SQL */
    public String getSelectClause() {
        return selectClause;
    }

    /** Empties the select clause; it must be set again before the query runs. */
    public void resetSelectedFields() {
        selectClause = "";
    }

    /**
     * Adds a condition on a reference column, comparing the referenced object's id.
     *
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public void addWhere(RDBColumn column, CoreDO value, String op) {
        addWhere(column, (value == null) ? null : value.get_OId().toBigDecimal(), op);
    }

    /**
     * Adds a condition on a text column.
     *
     * @throws IllegalArgumentException for an unknown operator
     */
    public void addWhere(RDBColumn column, String value, String op) {
        addCondition(column, value, checkOperator(op, true));
    }

    /**
     * Adds a condition on a number column.
     *
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public void addWhere(RDBColumn column, BigDecimal value, String op) {
        addCondition(column, value, checkOperator(op, false));
    }

    /**
     * Adds a condition on a floating-point column.
     *
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public void addWhere(RDBColumn column, double value, String op) {
        addCondition(column, value, checkOperator(op, false));
    }

    /**
     * Adds a condition on a date column.
     *
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public void addWhere(RDBColumn column, Date value, String op) {
        addCondition(column, value, checkOperator(op, false));
    }

    /** Joins the next condition with OR instead of AND. */
    public void addWhereOr() {
        addToken("OR", null);
    }

    /** Opens a parenthesis in the WHERE clause. */
    public void addWhereOpenParen() {
        addToken("(", null);
    }

    /** Closes a parenthesis in the WHERE clause. */
    public void addWhereCloseParen() {
        addToken(")", null);
    }

    /**
     * Adds {@code column LIKE pattern} with database wildcards ({@code %}, {@code _}, escape
     * {@code \}), after trimming the pattern and wrapping it in {@code %} when those settings are
     * on. A null pattern matches no row, as LIKE NULL does.
     *
     * @param column the column
     * @param pattern the pattern
     */
    public void addMatchClause(RDBColumn column, String pattern) {
        noteTable(column);
        if (pattern == null) {
            addToken("1 = 0", null);
        } else {
            addToken(column.getFullColumnName() + " LIKE ?" + ESCAPE, trimAndAppend(pattern));
        }
    }

    /**
     * Adds a column to the ORDER BY clause, after those added before.
     *
     * @param column the column name
     * @param direction "ASC" or "DESC"
     */
    public void addOrderByColumn(String column, String direction) {
        orderBy.add(column + " " + direction);
    }

    /**
     * Prepares the query, binds its parameters, applies max rows, fetch size and query timeout
     * (each when above 0) and runs it. The statement is kept until the next run, reset() or
     * close(). A run slower than the max execute time is logged as a warning.
     *
     * @param conn the connection to run on
     * @return the rows
     * @throws SQLException when the database refuses the query
     */
    public ResultSet executeQuery(DBConnection conn) throws SQLException {
        close();
        statement = conn.prepareStatement(getSQL(false), cursorType, cursorConcurrency);
        try {
            int index = 1;
            for (Token token : where) {
                if (token.param() != null) {
                    bind(statement, index++, token.param());
                }
            }
            if (maxRows > 0) {
                statement.setMaxRows(maxRows);
            }
            if (fetchSize > 0) {
                // H2 refuses a fetch size above the max rows; more than that is never fetched.
                statement.setFetchSize((maxRows > 0) ? Math.min(fetchSize, maxRows) : fetchSize);
            }
            if (queryTimeout > 0) {
                statement.setQueryTimeout(queryTimeout);
            }
            long start = System.nanoTime();
            ResultSet rows = statement.executeQuery();
            long millis = (System.nanoTime() - start) / 1_000_000;
            if ((maxExecuteTime > 0) && (millis > maxExecuteTime)) {
                DODS.getLogChannel().write(4, "Query took " + millis + " ms, more than "
                        + maxExecuteTime + " ms: " + getSQLwithParms());
            }
            return rows;
        } catch (SQLException e) {
            close();
            throw e;
        }
    }

    /** @return the statement of the last run, or null */
    public PreparedStatement getStatement() {
        return statement;
    }

    /** Closes the statement of the last run, ignoring errors. */
    public void close() {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // nothing to do: the statement is dropped either way
            }
            statement = null;
        }
    }

    /**
     * Gives the SQL with each parameter's value written in: text and dates in quotes (a quote
     * inside doubled), numbers as plain text. Equal conditions in equal order give equal text, so
     * it serves as the query-cache key.
     *
     * @return the SQL with its values
     */
    public String getSQLwithParms() {
        return getSQL(true);
    }

    /** @param maxRows the most rows the database returns; 0 or less means no limit */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** @param fetchSize the rows fetched per round trip; 0 or less means the driver's default */
    public void setCurrentFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    /** @param seconds the query timeout; 0 or less means none */
    public void setCurrentQueryTimeout(int seconds) {
        this.queryTimeout = seconds;
    }

    /** @param millis runs slower than this are logged; 0 or less means never */
    public void setMaxExecuteTime(int millis) {
        this.maxExecuteTime = millis;
    }

    /**
     * @param resultSetType a ResultSet type constant
     * @param resultSetConcurrency a ResultSet concurrency constant
     */
    public void setCursorType(int resultSetType, int resultSetConcurrency) {
        this.cursorType = resultSetType;
        this.cursorConcurrency = resultSetConcurrency;
    }

    /** @return true when a condition or match clause names a column of another table */
    public boolean isMultiTableJoin() {
        return !joinedTables.isEmpty();
    }

    /** @return false: this builder never builds a UNION */
    public boolean isUnionTableJoin() {
        return false;
    }

    /** @return false: nothing in this builder prevents selecting the primary key */
    public boolean getPreventPrimaryKeySelect() {
        return false;
    }

    /** @param wildcard the user's wildcard for any run of characters */
    public void setUserStringWildcard(String wildcard) {
        userWildcard = wildcard;
    }

    /** @return the user's wildcard for any run of characters, "*" by default */
    public String getUserStringWildcard() {
        return userWildcard;
    }

    /** @param wildcard the user's wildcard for one character */
    public void setUserStringSingleWildcard(String wildcard) {
        userSingleWildcard = wildcard;
    }

    /** @return the user's wildcard for one character, "?" by default */
    public String getUserStringSingleWildcard() {
        return userSingleWildcard;
    }

    /** @param escape the text before a single wildcard that makes it literal */
    public void setUserStringSingleWildcardEscape(String escape) {
        userSingleWildcardEscape = escape;
    }

    /** @return the text before a single wildcard that makes it literal, "\" by default */
    public String getUserStringSingleWildcardEscape() {
        return userSingleWildcardEscape;
    }

    /** @param escape the text before a wildcard that makes it literal */
    public void setUserStringWildcardEscape(String escape) {
        userWildcardEscape = escape;
    }

    /** @return the text before a wildcard that makes it literal, "\" by default */
    public String getUserStringWildcardEscape() {
        return userWildcardEscape;
    }

    /** @param append true to wrap match values in {@code %} */
    public void setUserStringAppendWildcard(boolean append) {
        userAppendWildcard = append;
    }

    /** @return true when match values are wrapped in {@code %}; false by default */
    public boolean getUserStringAppendWildcard() {
        return userAppendWildcard;
    }

    /** @param trim true to trim match values */
    public void setUserStringTrim(boolean trim) {
        userTrim = trim;
    }

    /** @return true when match values are trimmed; false by default */
    public boolean getUserStringTrim() {
        return userTrim;
    }

    /**
     * Turns a value with user wildcards into a LIKE pattern with database wildcards: the wildcard
     * becomes {@code %}, the single wildcard {@code _}, an escaped wildcard the literal character,
     * and a literal {@code %}, {@code _} or {@code \} is escaped with {@code \}. The result is then
     * trimmed and wrapped in {@code %} when those settings are on.
     *
     * @param value the value, or null
     * @return the pattern, or null
     */
    public String convertUserSearchValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            if (startsWith(value, i, userWildcardEscape + userWildcard, userWildcard)) {
                out.append(escapeLike(userWildcard));
                i += userWildcardEscape.length() + userWildcard.length();
            } else if (startsWith(value, i, userSingleWildcardEscape + userSingleWildcard,
                    userSingleWildcard)) {
                out.append(escapeLike(userSingleWildcard));
                i += userSingleWildcardEscape.length() + userSingleWildcard.length();
            } else if (startsWith(value, i, userWildcard, userWildcard)) {
                out.append('%');
                i += userWildcard.length();
            } else if (startsWith(value, i, userSingleWildcard, userSingleWildcard)) {
                out.append('_');
                i += userSingleWildcard.length();
            } else {
                out.append(escapeLike(value.substring(i, i + 1)));
                i++;
            }
        }
        return trimAndAppend(out.toString());
    }

    /**
     * @param value a LIKE pattern with database wildcards, or null
     * @return true when it holds a {@code %}, a {@code _} or an escape {@code \}: text that only
     *         LIKE reads as meant, while {@code =} would compare it as it stands
     */
    public boolean containsWildcards(String value) {
        return (value != null) && value.matches("(?s).*[%_\\\\].*");
    }

    /** @return the setting defaults.DefaultFetchSize, or 0 when it is not set or not a number */
    public static int getDefaultFetchSize() {
        return configInt("defaults.DefaultFetchSize");
    }

    /** @return the setting defaults.QueryTimeout, or 0 when it is not set or not a number */
    public static int getDefaultQueryTimeout() {
        return configInt("defaults.QueryTimeout");
    }

    /**
     * Compares two referenced objects by their ids, as addWhere(column, CoreDO, op) does.
     *
     * @return true when the row value {@code a} meets the condition {@code op b}
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public static boolean compare(CoreDO a, CoreDO b, String op) {
        return compare((a == null) ? null : a.get_OId(), (b == null) ? null : b.get_OId(), op);
    }

    /**
     * Compares two object ids as numbers.
     *
     * @return true when the row value {@code a} meets the condition {@code op b}
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public static boolean compare(ObjectId a, ObjectId b, String op) {
        String o = checkOperator(op, false);
        if ((a == null) || (b == null)) {
            return nullResult(a, b, o);
        }
        return holds(a.toBigDecimal().compareTo(b.toBigDecimal()), o);
    }

    /**
     * Compares two texts as the SQL of addWhere(column, String, op) does: case-insensitive
     * operators compare upper-case forms; {@code u}/{@code U} use the default user wildcards.
     *
     * @return true when the row value {@code a} meets the condition {@code op b}
     * @throws IllegalArgumentException for an unknown operator
     */
    public static boolean compare(String a, String b, String op) {
        String o = checkOperator(op, true);
        if ((a == null) || (b == null)) {
            return nullResult(a, b, o);
        }
        if (COMPARISONS.contains(o)) {
            return holds(a.compareTo(b), o);
        }
        if (o.equals("%xxxx")) {
            return upper(a).equals(upper(b));
        }
        String pattern = DEFAULTS.likePattern(o, b);
        return ignoresCase(o) ? like(upper(a), upper(pattern)) : like(a, pattern);
    }

    /**
     * Compares two numbers as the database compares doubles (-0.0 equals 0.0).
     *
     * @return true when the row value {@code a} meets the condition {@code op b}
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public static boolean compare(double a, double b, String op) {
        // Adding 0.0 turns -0.0 into 0.0, which Double.compare would otherwise order first.
        return holds(Double.compare(a + 0.0, b + 0.0), checkOperator(op, false));
    }

    /**
     * Compares two dates by their day.
     *
     * @return true when the row value {@code a} meets the condition {@code op b}
     * @throws IllegalArgumentException for an operator other than the comparisons and {@code %xxxx}
     */
    public static boolean compare(Date a, Date b, String op) {
        String o = checkOperator(op, false);
        if ((a == null) || (b == null)) {
            return nullResult(a, b, o);
        }
        return holds(a.toLocalDate().compareTo(b.toLocalDate()), o);
    }

    /** Checks an operator. For numbers and dates {@code %xxxx} becomes {@code =}. */
    private static String checkOperator(String op, boolean text) {
        if ((op != null) && (COMPARISONS.contains(op) || (text && TEXT_OPERATORS.contains(op)))) {
            return op;
        }
        if (!text && "%xxxx".equals(op)) {
            return "=";
        }
        throw new IllegalArgumentException("Operator not allowed for "
                + (text ? "text" : "numbers and dates") + ": " + op);
    }

    /**
     * Adds the condition for a checked operator; a null value gives IS NULL for {@code =}, IS NOT
     * NULL for {@code !=} and otherwise a condition no row meets.
     */
    private void addCondition(RDBColumn column, Object value, String op) {
        noteTable(column);
        String name = column.getFullColumnName();
        if (value == null) {
            addToken(op.equals("=") ? name + " IS NULL" : op.equals("!=") ? name + " IS NOT NULL"
                    : "1 = 0", null);
        } else {
            Token token = condition(name, value, op);
            addToken(token.sql(), token.param());
        }
    }

    /** Turns a checked operator and a value into the SQL fragment (one '?') and its parameter. */
    private Token condition(String name, Object value, String op) {
        return switch (op) {
            case "!=" -> new Token(name + " <> ?", value);
            case "=", "<", "<=", ">", ">=" -> new Token(name + " " + op + " ?", value);
            case "%xxxx" -> new Token("UPPER(" + name + ") = UPPER(?)", value);
            default -> new Token((ignoresCase(op) ? "UPPER(" + name + ") LIKE UPPER(?)"
                    : name + " LIKE ?") + ESCAPE, likePattern(op, (String) value));
        };
    }

    /**
     * Gives the LIKE pattern of a text operator: the value escaped and wrapped for contains,
     * starts with and ends with; as is for {@code x}/{@code X}; converted for {@code u}/{@code U}.
     */
    private String likePattern(String op, String value) {
        return switch (op.toLowerCase(Locale.ROOT)) {
            case "%x%" -> "%" + escapeLike(value) + "%";
            case "x%" -> escapeLike(value) + "%";
            case "%x" -> "%" + escapeLike(value);
            case "u" -> convertUserSearchValue(value);
            default -> value;
        };
    }

    /** @return true for the case-insensitive text operators (those written with lower case) */
    private static boolean ignoresCase(String op) {
        return !op.equals(op.toUpperCase(Locale.ROOT));
    }

    /**
     * SQL LIKE in Java: {@code %} matches any run of characters, {@code _} one character, and
     * {@code \} makes the next character literal. A pattern ending in {@code \} matches nothing.
     */
    private static boolean like(String text, String pattern) {
        int n = text.length();
        // matched[j]: the pattern read so far matches the first j characters of the text.
        boolean[] matched = new boolean[n + 1];
        matched[0] = true;
        for (int i = 0; i < pattern.length(); i++) {
            char p = pattern.charAt(i);
            boolean[] next = new boolean[n + 1];
            if (p == '%') {
                boolean any = false;
                for (int j = 0; j <= n; j++) {
                    any |= matched[j];
                    next[j] = any;
                }
            } else {
                boolean literal = (p == '\\');
                if (literal) {
                    if (++i == pattern.length()) {
                        return false; // H2 gives NULL for a pattern ending in the escape
                    }
                    p = pattern.charAt(i);
                }
                for (int j = 1; j <= n; j++) {
                    boolean fits = (!literal && (p == '_')) || (text.charAt(j - 1) == p);
                    next[j] = matched[j - 1] && fits;
                }
            }
            matched = next;
        }
        return matched[n];
    }

    /**
     * SQL with NULL: b null gives a == null for {@code =}, a != null for {@code !=}, else false;
     * a null with b not null gives false.
     */
    private static boolean nullResult(Object a, Object b, String op) {
        return (b == null) && (op.equals("=") ? (a == null) : op.equals("!=") && (a != null));
    }

    /** @return whether a comparison result (negative, 0, positive) meets a comparison operator */
    private static boolean holds(int cmp, String op) {
        return switch (op) {
            case "=" -> cmp == 0;
            case "!=" -> cmp != 0;
            case "<" -> cmp < 0;
            case "<=" -> cmp <= 0;
            case ">" -> cmp > 0;
            default -> cmp >= 0;
        };
    }

    private static String upper(String s) {
        return s.toUpperCase(Locale.ENGLISH);
    }

    /** Escapes {@code \}, {@code %} and {@code _} so LIKE matches them literally. */
    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * @return true when the text holds {@code part} at {@code index} and {@code wildcard} is set
     */
    private static boolean startsWith(String text, int index, String part, String wildcard) {
        return (wildcard != null) && !wildcard.isEmpty() && text.startsWith(part, index);
    }

    private String trimAndAppend(String pattern) {
        String p = userTrim ? pattern.trim() : pattern;
        return userAppendWildcard ? "%" + p + "%" : p;
    }

    /** Remembers a column's table; one other than the builder's joins it into the FROM clause. */
    private void noteTable(RDBColumn column) {
        if (!table.equals(column.getTableName())) {
            joinedTables.add(column.getTableName());
        }
    }

    /**
     * Adds a WHERE token, putting AND between a condition or ")" and a following condition or "(".
     */
    private void addToken(String sql, Object param) {
        boolean startsOperand = !sql.equals("OR") && !sql.equals(")");
        if (startsOperand && !where.isEmpty()) {
            String last = where.get(where.size() - 1).sql();
            if (!last.equals("OR") && !last.equals("(")) {
                where.add(new Token("AND", null));
            }
        }
        where.add(new Token(sql, param));
    }

    /** @param withValues true to write the values in place of the '?' markers */
    private String getSQL(boolean withValues) {
        StringBuilder sql = new StringBuilder("SELECT ").append(selectClause);
        sql.append(" FROM ").append(table);
        for (String other : joinedTables) {
            sql.append(", ").append(other);
        }
        if (!where.isEmpty()) {
            sql.append(" WHERE");
            for (Token token : where) {
                boolean write = withValues && (token.param() != null);
                sql.append(' ');
                sql.append(write ? token.sql().replace("?", literal(token.param())) : token.sql());
            }
        }
        // An ordering means nothing to a count, and the database refuses it beside count(*).
        if (!orderBy.isEmpty() && !selectClause.contains("count(*)")) {
            sql.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        return sql.toString();
    }

    private static String literal(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Double) {
            return Double.toString((Double) value);
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    private static void bind(PreparedStatement statement, int index, Object value)
            throws SQLException {
        if (value instanceof BigDecimal) {
            statement.setBigDecimal(index, (BigDecimal) value);
        } else if (value instanceof Double) {
            statement.setDouble(index, (Double) value);
        } else if (value instanceof Date) {
            statement.setDate(index, (Date) value);
        } else {
            statement.setString(index, (String) value);
        }
    }

    private static int configInt(String key) {
        try {
            return DODS.getDatabaseManager().getConfig().getInt(key, 0);
        } catch (ConfigException e) {
            return 0;
        }
    }
}
