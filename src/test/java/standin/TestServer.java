package standin;

import java.io.File;
import java.nio.file.Files;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import standin.server.ServerStandIn;
import standin.server.web.TpxWebServices;

/**
 * Runs the server stand-in in the test JVM, on a fresh temporary data folder, with the settings of
 * KTSMateConfig.ini, and points PersistenceManager at it.
 */
public final class TestServer {

    private static File dataDir;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (dataDir == null) {
            File ini = new File("../../KTSMateConfig.ini");
            Config.load(ini.isFile() ? ini : new File("KTSMateConfig.ini"));
            dataDir = Files.createTempDirectory("ktsserver").toFile();
            ServerStandIn.start(dataDir, OrderMate.VERSION);
            TpxWebServices.start();
            PersistenceManager.setDatabaseUrl(null);
        }
    }

    /** Stops answering, as when the server's program ends. */
    public static synchronized void stop() throws Exception {
        ServerStandIn.stop();
    }

    /** Starts the stopped server again on the same database, reporting the given version. */
    public static synchronized void restart(String version) throws Exception {
        ServerStandIn.start(dataDir, version);
        PersistenceManager.dropConnection();
    }
}
