package projectmanagement.data.employee;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.CoreDataStruct;
import com.lutris.appserver.server.sql.DBTransaction;
import com.lutris.appserver.server.sql.ObjectId;

import org.enhydra.dods.DODS;

/**
 * A row of Employees, known by its id only: the queries of this library refer to employees and read
 * none of their columns.
 */
public class EmployeeDO extends CoreDO {

    private EmployeeDO(ObjectId oid, String database, DBTransaction tx) {
        super(oid, database, tx);
    }

    /**
     * Gives the employee of an id, the transaction's own object when it holds one.
     *
     * @param oid the employee's id
     * @param tx the transaction, or null
     * @return the employee
     */
    public static EmployeeDO ceInternal(ObjectId oid, DBTransaction tx) {
        String database = (tx != null) ? tx.getDatabaseName() : DODS.getDatabaseManager().getDefaultDB();
        return inTransaction(tx, database + ".Employees." + oid, () -> new EmployeeDO(oid, database, tx));
    }

    /**
     * @return the employee's data: its id
     */
    public CoreDataStruct get_DataStruct() {
        return new CoreDataStruct(get_OId());
    }
}
