/*
 * RMI startup task that customises the inherited dynamic port-range selection for the local KTS
 * printer. It puts the printer's previously saved RMI port at the front of the candidate ports. It
 * reports the usernames and RMI ports of active printers registered on this host's addresses. It
 * stores the chosen share port on the local printer.
 */
package utils.ktsmate.startup;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.startup.DynamicPortRangeRMIStartupTask;

import org.apache.commons.lang.ArrayUtils;

import utils.ktsmate.KTSMate;

public class KTSPrinterPortRangeRMIStartupTask extends DynamicPortRangeRMIStartupTask {

    public KTSPrinterPortRangeRMIStartupTask() {
        super(11106, 10, null, OrderMate.KTSMATE_RMI_PORTS);
    }

    @Override
    protected void adjustPorts() {
        super.adjustPorts();

        // try previous KTSMate specific port first
        Integer oldPort = KTSMate.getLocalPrinter().getRmiPort();
        // The old port is prepended only when it is not already a candidate, so no port appears
        // twice. For example, an old port of 5010 with ports [5000, 5001] gives [5010, 5000,
        // 5001], so 5010 is tried first.
        if (oldPort != null && !Arrays.asList(ArrayUtils.toObject(getPorts())).contains(oldPort)) {
            int[] ports = getPorts();
            int[] newPorts = new int[ports.length + 1];

            newPorts[0] = oldPort;
            System.arraycopy(ports, 0, newPorts, 1, ports.length);

            OrderMate.LOG.info("Trying previous port for RMI: " + Arrays.toString(newPorts));
            setPorts(newPorts);
        }
    }

    @Override
    protected String getUsername() {
        return KTSMate.getLocalPrinter().getUserName();
    }

    @Override
    protected Map<String, Integer> getTerminals(List<InetAddress> localIpAddresses) throws Exception {
        // Printers are matched against localhost, the loopback address and this host's address;
        // the last is omitted when the local host cannot be resolved.
        String[] myIps = null;
        try {
            myIps = new String[] { "localhost", "127.0.0.1", InetAddress.getLocalHost().getHostAddress() };
        } catch (UnknownHostException ex) {
            OrderMateLog.LOG.warn("Couldn't retrieve local host.", ex);
            // Need some sort of fallback;
            myIps = new String[] { "localhost", "127.0.0.1" };
        }

        String sql = Query.select(KTSDocketPrinter.class).active(KTSDocketPrinter.class).wherePropertyIn(KTSDocketPrinter.Properties.IP_ADDRESS, (Object[]) myIps).toString();
        List<KTSDocketPrinter> printers = PersistenceManager.getObjectList(KTSDocketPrinter.class, sql);

        Map<String, Integer> userPorts = new HashMap<String, Integer>();
        for (KTSDocketPrinter printer : printers) {
            // Printers that share a username collapse to a single entry, keeping the last one
            // returned by the query.
            userPorts.put(printer.getUserName(), printer.getRmiPort());
        }

        return userPorts;
    }

    @Override
    protected void savePort(int sharePort) {
        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        printer.setRmiPort(sharePort);
        // This is also saved later by KTSRMIPortUpdateTask
        printer.save();
    }

}
