// Stand-in for the back-office server: serves the H2 database over TCP (created from the scripts in
// server/ when new), exports the RMI object "ServerConnection" and starts the web services.
package standin.server;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

import au.com.ordermate.OMLogUtil;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.ServerConnection;
import au.com.ordermate.persistence.ServerExecutable;
import ordermate.OrderMate;
import standin.server.web.TpxWebServices;

public class ServerStandIn implements ServerConnection.Server {

    /** Run in this order when the database is new. */
    private static final String[] SCRIPTS = {"server/hardware.sql", "server/sales.sql", "server/web.sql"};

    private static Registry registry;
    private static ServerStandIn running;

    private final org.h2.tools.Server database;
    private final String version;

    private ServerStandIn(org.h2.tools.Server database, String version) {
        this.database = database;
        this.version = version;
    }

    /** Options: --version V reports V instead of this build's version. */
    public static void main(String[] args) throws Exception {
        OMLogUtil.createRootLoggerWithParentDirectory("server", "server");
        String version = OrderMate.VERSION;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--version")) {
                version = args[i + 1];
            }
        }
        File dataDir = new File("data");
        start(dataDir, version);
        PersistenceManager.setDatabaseUrl(fileUrl(dataDir));
        TpxWebServices.start();
        OrderMate.LOG.info("Server stand-in " + version + " running, database " + dataDir.getAbsolutePath());
    }

    /** Serves the database in dataDir, creating it when new, and binds the server's RMI object. */
    public static synchronized void start(File dataDir, String version) throws Exception {
        boolean isNew = !new File(dataDir, PersistenceManager.DB_NAME + ".mv.db").exists();
        dataDir.mkdirs();
        org.h2.tools.Server database = org.h2.tools.Server.createTcpServer("-tcpPort",
                String.valueOf(PersistenceManager.DB_PORT), "-baseDir", dataDir.getAbsolutePath()).start();
        if (isNew) {
            try (Connection connection = DriverManager.getConnection(fileUrl(dataDir), "sa", "")) {
                for (String script : SCRIPTS) {
                    InputStream in = ServerStandIn.class.getClassLoader().getResourceAsStream(script);
                    OrderMate.LOG.info("Creating the database: " + script);
                    RunScript.execute(connection, new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
        }
        running = new ServerStandIn(database, version);
        UnicastRemoteObject.exportObject(running, 0);
        if (registry == null) {
            registry = LocateRegistry.createRegistry(ServerConnection.RMI_PORT);
        }
        registry.rebind(ServerConnection.RMI_NAME, running);
    }

    /** Stops answering: unbinds the RMI object and closes the database server. */
    public static synchronized void stop() throws Exception {
        registry.unbind(ServerConnection.RMI_NAME);
        UnicastRemoteObject.unexportObject(running, true);
        running.database.stop();
        running = null;
    }

    private static String fileUrl(File dataDir) {
        return "jdbc:h2:" + new File(dataDir, PersistenceManager.DB_NAME).getAbsolutePath() + PersistenceManager.URL_SETTINGS;
    }

    public String getVersion() {
        return version;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    public Object runSync(ServerExecutable executable) throws Exception {
        return executable.execute();
    }
}
