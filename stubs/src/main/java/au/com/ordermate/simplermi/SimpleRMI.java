// Stand-in for the platform's RMI helper: one registry per process on the share port, where this
// process shares its remote objects by name, and look-ups of objects shared by other processes.
package au.com.ordermate.simplermi;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

public class SimpleRMI {

    private static Registry registry;
    private static int sharePort = -1;
    /** Keeps the shared objects reachable: the registry only holds their stubs. */
    private static final Map<String, Remote> shared = new HashMap<String, Remote>();

    /** Starts this process's registry on the port; an ExportException says the port is taken. */
    public static synchronized void initialize(int port) throws RemoteException {
        registry = LocateRegistry.createRegistry(port);
        sharePort = port;
    }

    public static synchronized boolean isInitialized() {
        return registry != null;
    }

    public static synchronized int getSharePort() {
        return sharePort;
    }

    /** Binds the object under the name, exporting it on the share port if it is not exported yet. */
    public static synchronized void shareObject(Remote obj, String name) throws RemoteException {
        if (registry == null) {
            throw new RemoteException("RMI is not initialised, cannot share " + name);
        }
        Remote stub;
        try {
            stub = RemoteObject.toStub(obj);
        } catch (NoSuchObjectException ex) {
            stub = UnicastRemoteObject.exportObject(obj, sharePort);
        }
        registry.rebind(name, stub);
        shared.put(name, obj);
    }

    public static synchronized boolean isSharingObject(String name) {
        return shared.containsKey(name);
    }

    /** The object another process shares under the name in its registry at host:port. */
    public static Remote getObject(String host, String name, int port) throws NotBoundException, RemoteException {
        return LocateRegistry.getRegistry(host, port).lookup(name);
    }
}
