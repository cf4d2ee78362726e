package projectmanagement.data.timewage;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.CoreDataStruct;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;

/**
 * The data of one row of PayRates. A data struct made from an id alone is empty until its row is
 * read.
 */
public class PayRateDataStruct extends CoreDataStruct {

    private final String database;
    private final boolean empty;
    int version;
    ObjectId employee;
    ObjectId project;
    double rate;
    java.sql.Date validFrom;

    /**
     * An empty data struct of a row not read yet.
     *
     * @param oid the row's id
     * @param database the row's logical database
     */
    public PayRateDataStruct(ObjectId oid, String database) {
        super(oid);
        this.database = database;
        this.empty = true;
    }

    /**
     * The data of the current row of a result holding every column of PayRates.
     *
     * @param rs the result, on the row
     * @param database the row's logical database
     * @throws SQLException when a column cannot be read
     * @throws ObjectIdException when an id is not valid
     */
    public PayRateDataStruct(ResultSet rs, String database) throws SQLException, ObjectIdException {
        super(new ObjectId(rs.getBigDecimal(CoreDO.get_OIdColumnName())));
        this.database = database;
        this.empty = false;
        version = rs.getInt(CoreDO.get_versionColumnName());
        employee = objectId(rs.getBigDecimal("Employee"));
        project = objectId(rs.getBigDecimal("Project"));
        rate = rs.getDouble("Rate");
        validFrom = rs.getDate("ValidFrom");
    }

    private static ObjectId objectId(BigDecimal id) throws ObjectIdException {
        return (id == null) ? null : new ObjectId(id);
    }

    /**
     * @return the row's handle in the cache, "&lt;db&gt;.PayRates.&lt;id&gt;"
     */
    public String get_CacheHandle() {
        return database + ".PayRates." + get_Handle();
    }

    /**
     * @return true when the row's columns are not read yet
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Writes the WebRowSet metadata: one column definition for each column of PayRates.
     *
     * @param w where to write
     * @throws IOException when writing fails
     */
    public static void writeXMLMetadata(Writer w) throws IOException {
        writeXMLMetadata(w, "PayRates", new String[][] {{CoreDO.get_OIdColumnName(), "DECIMAL"},
            {CoreDO.get_versionColumnName(), "INTEGER"}, {"Employee", "DECIMAL"}, {"Project", "DECIMAL"},
            {"Rate", "DOUBLE"}, {"ValidFrom", "DATE"}});
    }

    /**
     * Writes this row as a WebRowSet row.
     *
     * @param w where to write
     * @throws IOException when writing fails
     */
    public void writeXMLData(Writer w) throws IOException {
        writeXMLRow(w, get_Handle(), version, employee, project, rate, validFrom);
    }
}
