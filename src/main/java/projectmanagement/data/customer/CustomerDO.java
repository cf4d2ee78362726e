package projectmanagement.data.customer;

import com.lutris.appserver.server.sql.CoreDO;
import com.lutris.appserver.server.sql.CoreDataStruct;
import com.lutris.appserver.server.sql.DBTransaction;
import com.lutris.appserver.server.sql.ObjectId;

import org.enhydra.dods.DODS;

/**
 * A row of Customers, known by its id only: the queries of this library refer to customers and read
 * none of their columns.
 */
public class CustomerDO extends CoreDO {

    private CustomerDO(ObjectId oid, String database, DBTransaction tx) {
        super(oid, database, tx);
    }

    /**
     * Gives the customer of an id, the transaction's own object when it holds one.
     *
     * @param oid the customer's id
     * @param tx the transaction, or null
     * @return the customer
     */
    public static CustomerDO ceInternal(ObjectId oid, DBTransaction tx) {
        String database = (tx != null) ? tx.getDatabaseName() : DODS.getDatabaseManager().getDefaultDB();
        return inTransaction(tx, database + ".Customers." + oid, () -> new CustomerDO(oid, database, tx));
    }

    /**
     * @return the customer's data: its id
     */
    public CoreDataStruct get_DataStruct() {
        return new CoreDataStruct(get_OId());
    }
}
