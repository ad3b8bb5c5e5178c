// Stand-in for the platform's client link to the server: the RMI object "ServerConnection" in the
// registry of the server, which reports the server's version and time and runs ServerExecutables.
package au.com.ordermate.persistence;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public class ServerConnection {

    public static final int RMI_PORT = 1099;
    public static final String RMI_NAME = "ServerConnection";

    /** The remote object that the server binds under RMI_NAME. */
    public interface Server extends java.rmi.Remote {

        String getVersion() throws RemoteException;

        long getTime() throws RemoteException;

        Object runSync(ServerExecutable executable) throws Exception;
    }

    private final String server;
    private Server remote;

    public ServerConnection(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public String getVersion() {
        try {
            return remote().getVersion();
        } catch (Exception ex) {
            throw failed(ex);
        }
    }

    /** The server's clock, in milliseconds. */
    public long getTime() {
        try {
            return remote().getTime();
        } catch (Exception ex) {
            throw failed(ex);
        }
    }

    /** True when the server answers now. */
    public boolean isAlive() {
        try {
            getTime();
            return true;
        } catch (IllegalStateException ex) {
            return false;
        }
    }

    /** Runs the executable on the server and returns its result. */
    public Object runSync(ServerExecutable executable) {
        try {
            return remote().runSync(executable);
        } catch (Exception ex) {
            throw failed(ex);
        }
    }

    private synchronized Server remote() throws Exception {
        if (remote == null) {
            remote = (Server) LocateRegistry.getRegistry(server, RMI_PORT).lookup(RMI_NAME);
        }
        return remote;
    }

    /** A lost link is looked up again on the next call. */
    private synchronized IllegalStateException failed(Exception ex) {
        if (ex instanceof RemoteException || ex instanceof java.rmi.NotBoundException) {
            remote = null;
        }
        return new IllegalStateException("Server " + server + ": " + ex.getMessage(), ex);
    }
}
