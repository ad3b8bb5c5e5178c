// Stand-in for the platform's server connection set-up: builds the connection screen, then watches
// the server from a thread of its own. While the server does not answer the screen is shown with
// the number of tries; when it answers again it is hidden, and a server whose version differs
// from this program's brings up the screen's version warning.
package ordermate.startup;

import javax.swing.SwingUtilities;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.ServerConnection;
import ordermate.OrderMate;
import ordermate.serverconnection.ConnectionManagerScreen;

public class ServerConnectionSetupTask extends AbstractTask {

    private static final long POLL_MILLIS = 1000;

    private final Class<? extends ConnectionManagerScreen> screenClass;
    private final ServerConnection connection;
    private final boolean checkVersion;
    private ConnectionManagerScreen screen;

    /** A null connection is the server of PersistenceManager. */
    public ServerConnectionSetupTask(Class<? extends ConnectionManagerScreen> screenClass, ServerConnection connection,
            boolean checkVersion) {
        this.screenClass = screenClass;
        this.connection = connection;
        this.checkVersion = checkVersion;
    }

    @Override
    public String getName() {
        return "Connecting to the server";
    }

    @Override
    protected void performTask() throws Exception {
        // Swing components are made on the event thread.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    screen = screenClass.getConstructor().newInstance();
                } catch (Exception ex) {
                    failure[0] = ex;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        final ServerConnection server = connection != null ? connection : PersistenceManager.getServerConnection();
        final boolean connected = connect(server, false);
        if (!connected) {
            OrderMate.LOG.warn("Server " + server.getServer() + " does not answer");
        }
        Thread monitor = new Thread(new Runnable() {
            public void run() {
                watch(server, connected);
            }
        }, "Server connection monitor");
        monitor.setDaemon(true);
        monitor.start();
        emitProgress();
    }

    private void watch(final ServerConnection server, boolean connected) {
        int retries = 0;
        while (true) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException ex) {
                return;
            }
            if (connected && !server.isAlive()) {
                OrderMate.LOG.warn("Lost the server " + server.getServer());
                connected = false;
                retries = 0;
            }
            if (!connected) {
                connected = connect(server, true);
                if (!connected) {
                    final int tries = ++retries;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            screen.showConnectionInterface();
                            screen.setNumRetries(server.getServer(), tries);
                        }
                    });
                }
            }
        }
    }

    /** False when the server does not answer; otherwise tells the screen, on the event thread. */
    private boolean connect(final ServerConnection server, final boolean reconnect) {
        final String version;
        try {
            version = server.getVersion();
        } catch (IllegalStateException ex) {
            return false;
        }
        OrderMate.LOG.info("Connected to server " + server.getServer() + " version " + version);
        if (reconnect) {
            PersistenceManager.dropConnection();
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (reconnect) {
                    screen.hideConnectionInterface();
                }
                screen.connectedToServer(false, server.getServer());
                if (checkVersion && !OrderMate.VERSION.equals(version)) {
                    screen.displayVersionWarningDialog(version);
                }
            }
        });
        return true;
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
