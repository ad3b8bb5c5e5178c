// Stand-in for the platform's terminal: a machine of the site (a row of TERMINAL). The ServerMate
// terminal is the server's own, looked up by the address of an app_server.
package ordermate.database.hardware;

import java.net.InetAddress;
import java.net.UnknownHostException;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class Terminal extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> IP_ADDRESS;
        public Property<Boolean> SEAT_NUMS;
    }

    private static Terminal serverMate;

    private String ipAddress;
    private boolean seatNums;

    public Props getProperties() {
        return Properties;
    }

    /** Makes the terminal at the server's address the ServerMate terminal; an unknown one is made up. */
    public static void setupServerMate(String server) throws UnknownHostException {
        String address = InetAddress.getByName(server).getHostAddress();
        Terminal found = PersistenceManager.getObject(Terminal.class,
                "SELECT * FROM TERMINAL WHERE IP_ADDRESS = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{address});
        if (found == null) {
            found = new Terminal();
            found.ipAddress = address;
        }
        serverMate = found;
    }

    public static Terminal getServerMateTerminal() {
        return serverMate;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public InetAddress getAddress() throws UnknownHostException {
        return InetAddress.getByName(ipAddress);
    }

    /** Whether seat numbers are taken on this terminal. */
    public boolean getSeatNums() {
        return seatNums;
    }
}
