// Stand-in for the server's web services of the customer order display: the REST endpoints that
// WebFaceWorker reads on port 8090, computed from the server's database, and the FTP service on
// loopback that hands out /Scripts/TPXWebFaceScript/tpxwebapp.zip, zipped at start from
// stubs/src/main/resources/standin/tpxwebapp.
package standin.server.web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketData;
import ordermate.database.misc.resource.ConfigSmallImage;
import ordermate.database.sales.Customer;
import ordermate.misc.FTPHelper;
import ordermate.webresource.tpx.TPXDocketSummary;
import ordermate.webresource.tpx.TPXDocketSummaryTool;

public class TpxWebServices {

    public static final int REST_PORT = 8090;
    public static final String WEBAPP_ZIP = "/Scripts/TPXWebFaceScript/tpxwebapp.zip";

    private static boolean started;

    /** Starts both services once; the database must be up. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            startRest();
            startFtp();
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot start the TPX web services", ex);
        }
        started = true;
        OrderMate.LOG.info("TPX web services: REST on port " + REST_PORT + ", FTP on 127.0.0.1:" + FTPHelper.FTP_PORT);
    }

    private static void startRest() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(REST_PORT), 0);
        http.createContext("/integration/tpx/dockets", handler(new Endpoint() {

            @Override
            public byte[] answer(Map<String, String> query) throws Exception {
                return dockets(query);
            }
        }));
        http.createContext("/integration/tpx/customerimage", handler(new Endpoint() {

            @Override
            public byte[] answer(Map<String, String> query) {
                return customerImage(query);
            }
        }));
        http.start();
    }

    /** The dockets of printer tpxId whose statistics changed after modifiedSince (epoch ms), as XML. */
    static byte[] dockets(Map<String, String> query) throws Exception {
        List<KTSDocketData> rows = PersistenceManager.getObjectList(KTSDocketData.class,
                "SELECT * FROM KTSDOCKETDATA WHERE ACTIVE = TRUE AND PRINTER = ? AND MODIFIED_DATE > ? ORDER BY MODIFIED_DATE",
                new Object[]{Long.valueOf(query.get("tpxId")), new Timestamp(Long.parseLong(query.get("modifiedSince")))});
        List<TPXDocketSummary> summaries = new ArrayList<TPXDocketSummary>();
        for (KTSDocketData row : rows) {
            summaries.add(new TPXDocketSummary(row));
        }
        return new TPXDocketSummaryTool().marshal(summaries).getBytes(StandardCharsets.UTF_8);
    }

    /** The image file bytes of the customer's picture; nothing when the customer has none. */
    static byte[] customerImage(Map<String, String> query) {
        Customer customer = PersistenceManager.getByID(Long.parseLong(query.get("customerId")), Customer.class);
        ConfigSmallImage picture = customer == null ? null : customer.getImage();
        return picture == null || picture.getImageData() == null ? new byte[0] : picture.getImageData();
    }

    interface Endpoint {
        byte[] answer(Map<String, String> query) throws Exception;
    }

    /** A GET handler answering the endpoint's bytes, or 500 and the failure. */
    private static HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                byte[] body;
                int status = 200;
                try {
                    body = endpoint.answer(query);
                } catch (Exception ex) {
                    OrderMate.LOG.error("TPX web service failed: " + exchange.getRequestURI(), ex);
                    status = 500;
                    body = String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    /** Zips the web app folder into an FTP home and serves it to anonymous users on loopback. */
    private static void startFtp() throws Exception {
        Path home = Files.createTempDirectory("tpxftp");
        Path zip = home.resolve(WEBAPP_ZIP.substring(1));
        Files.createDirectories(zip.getParent());
        Path webapp = Paths.get(TpxWebServices.class.getResource("/standin/tpxwebapp").toURI());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> files = Files.walk(webapp)) {
            for (Iterator<Path> walked = files.iterator(); walked.hasNext();) {
                Path file = walked.next();
                if (!Files.isRegularFile(file)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(webapp.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(FTPHelper.FTP_PORT);
        ftp.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(home.toString());
        ftp.getUserManager().save(anonymous);
        ftp.createServer().start();
    }
}
