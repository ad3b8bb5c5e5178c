// Stand-in for the platform's RMI start-up: starts this process's RMI registry on the first free
// candidate port (the product's ports, then the range, less the ports of other users' terminals on
// this host, in the order adjustPorts leaves them) and records the port, once the single-instance
// check has passed on those ports.
package ordermate.startup;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;
import ordermate.OrderMate;

import org.apache.commons.lang.ArrayUtils;

public abstract class DynamicPortRangeRMIStartupTask extends AbstractTask {

    private int[] ports;
    private UniqueTask uniqueTask;

    /** The display passes no hostName (the address its RMI stubs name), so RMI's default stays. */
    public DynamicPortRangeRMIStartupTask(int firstPort, int portCount, String hostName, int[] productPorts) {
        Set<Integer> candidates = new LinkedHashSet<Integer>();
        for (int port : productPorts) {
            candidates.add(port);
        }
        for (int i = 0; i < portCount; i++) {
            candidates.add(firstPort + i);
        }
        ports = ArrayUtils.toPrimitive(candidates.toArray(new Integer[candidates.size()]));
    }

    public DynamicPortRangeRMIStartupTask setUniqueTask(UniqueTask task) {
        uniqueTask = task;
        return this;
    }

    protected int[] getPorts() {
        return ports;
    }

    protected void setPorts(int[] ports) {
        this.ports = ports;
    }

    /** Hook to reorder the candidate ports; the ports of other users' terminals are already gone. */
    protected void adjustPorts() {
    }

    /** The user whose terminal this is. */
    protected abstract String getUsername();

    /** User name to RMI port of the terminals at one of the addresses. */
    protected abstract Map<String, Integer> getTerminals(List<InetAddress> localIpAddresses) throws Exception;

    protected abstract void savePort(int sharePort);

    @Override
    public String getName() {
        return "Starting RMI";
    }

    @Override
    protected void performTask() throws Exception {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            addresses.addAll(Collections.list(nic.getInetAddresses()));
        }
        String user = getUsername() == null ? "" : getUsername();
        List<Integer> othersPorts = new ArrayList<Integer>();
        for (Map.Entry<String, Integer> terminal : getTerminals(addresses).entrySet()) {
            if (terminal.getValue() != null && !user.equals(terminal.getKey() == null ? "" : terminal.getKey())) {
                othersPorts.add(terminal.getValue());
            }
        }
        List<Integer> kept = new ArrayList<Integer>();
        for (int port : ports) {
            if (!othersPorts.contains(port)) {
                kept.add(port);
            }
        }
        ports = ArrayUtils.toPrimitive(kept.toArray(new Integer[kept.size()]));
        adjustPorts();
        if (uniqueTask != null) {
            uniqueTask.alsoProbe(getPorts());
            uniqueTask.runLocal();
        }
        for (int port : getPorts()) {
            try {
                SimpleRMI.initialize(port);
            } catch (RemoteException ex) {
                OrderMate.LOG.info("RMI port " + port + " is taken: " + ex.getMessage());
                continue;
            }
            OrderMate.LOG.info("RMI shares on port " + port);
            savePort(port);
            if (uniqueTask != null) {
                uniqueTask.claim();
            }
            emitProgress();
            return;
        }
        throw new OrderMateSetupException(this, "No free RMI port among " + Arrays.toString(getPorts()),
                new String[]{"Close the programs that use these ports"}, true);
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
