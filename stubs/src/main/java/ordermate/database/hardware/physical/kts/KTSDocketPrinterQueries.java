// Stand-in for the platform's KTS printer queries.
package ordermate.database.hardware.physical.kts;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;

public class KTSDocketPrinterQueries {

    /** The printers at any of the addresses (InetAddresses or text), in the order of their ids. */
    public static List<KTSDocketPrinter> getKTSPrintersForAddress(Collection<?> addresses, boolean activeOnly) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT * FROM KTSDOCKETPRINTER WHERE IP_ADDRESS IN (NULL");
        for (Object address : addresses) {
            params.add(address instanceof InetAddress ? ((InetAddress) address).getHostAddress() : address.toString());
            sql.append(", ?");
        }
        sql.append(activeOnly ? ") AND ACTIVE = TRUE" : ")").append(" ORDER BY ID");
        return PersistenceManager.getObjectList(KTSDocketPrinter.class, sql.toString(), params.toArray());
    }
}
