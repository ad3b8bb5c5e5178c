// Stand-in for the platform's KTS printer queries.
package ordermate.database.hardware.physical.kts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;

public class KTSDocketPrinterQueries {

    /** The active printers at any of the addresses (text such as "127.0.0.1"), in the order of their ids. */
    public static List<KTSDocketPrinter> getKTSPrintersForAddress(Collection<?> addresses, boolean activeOnly) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT * FROM KTSDOCKETPRINTER WHERE IP_ADDRESS IN (NULL");
        for (Object address : addresses) {
            params.add(address);
            sql.append(", ?");
        }
        sql.append(") AND ACTIVE = TRUE ORDER BY ID");
        return PersistenceManager.getObjectList(KTSDocketPrinter.class, sql.toString(), params.toArray());
    }
}
