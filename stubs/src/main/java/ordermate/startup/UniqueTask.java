// Stand-in for the platform's single-instance guard: an instance shares a marker under its
// identifier in its RMI registry, and a later instance that finds the marker on one of the
// product's ports, or of the ports its start-up would try, on this host is refused.
package ordermate.startup;

import java.net.InetAddress;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.stream.IntStream;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

public class UniqueTask extends AbstractTask {

    private final String identifier;
    private final String user;
    private int[] ports;
    private final Remote marker = new Remote() {
    };

    public UniqueTask(String identifier, String user, int[] ports) {
        this.identifier = identifier;
        this.user = user;
        this.ports = ports;
    }

    @Override
    public String getName() {
        return "Checking that " + identifier + " runs once";
    }

    /** Refuses the start, fatally, when another instance answers on one of the ports. */
    @Override
    protected void performTask() throws Exception {
        for (int port : ports) {
            try {
                SimpleRMI.getObject(InetAddress.getLoopbackAddress().getHostAddress(), identifier, port);
            } catch (NotBoundException | RemoteException ex) {
                continue;
            }
            throw new OrderMateSetupException(this, identifier + " is already running for user " + user + " (port " + port + ")",
                    new String[]{"Use the instance that is running, or close it before starting another"}, true);
        }
    }

    @Override
    protected int getTotalSubTasks() {
        return 0;
    }

    /** Adds ports that an instance may also be found on. */
    void alsoProbe(int[] more) {
        ports = IntStream.concat(Arrays.stream(ports), Arrays.stream(more)).distinct().toArray();
    }

    /** Marks this instance as running, once RMI has started. */
    void claim() throws RemoteException {
        SimpleRMI.shareObject(marker, identifier);
    }
}
