package utils.ktsmate.web.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import elemental.json.Json;
import elemental.json.JsonObject;
import ordermate.database.sales.Account;
import standin.TestServer;
import utils.ktsmate.KTSMate;
import utils.ktsmate.startup.KTSJettyTask;
import utils.ktsmate.startup.KTSWebDependenciesTask;

/**
 * A scan on the redemption page the display serves: the scanner's text is sent as the page's script
 * sends a text change, and the instructions are read from what the server sends back.
 */
public class AccountBarcodeHandlerTest {

    private static String page;
    private static String csrfToken;
    private static long syncId;
    private static long clientId;
    private static String titleConnector;
    private static String title;
    private static String instructionsConnector;
    private static String instructions;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        new KTSWebDependenciesTask().runLocal();
        new KTSJettyTask().runLocal();
        CookieHandler.setDefault(new CookieManager());
    }

    @Test
    public void aReceiptShowsTheServersRedemptionAndAnUnknownBarcodeItsFailure() throws Exception {
        PersistenceManager.execute("INSERT INTO ACCOUNT (LABEL, ORDER_NUMBER) VALUES (?, ?)", "Receipt", 9001L);
        Account account = PersistenceManager.getObject(Account.class, "SELECT * FROM ACCOUNT WHERE LABEL = ?", new Object[]{"Receipt"});
        page = "http://" + KTSMate.getLocalPrinter().getIpAddress() + ":" + KTSMate.getLocalPrinter().getWebAppPort() + "/tpx/accountbarcode/";
        JsonObject start = Json.parse(post(page + "?v-1", "application/x-www-form-urlencoded",
                "v-browserDetails=1&theme=reindeer&v-appId=tpxaccountbarcode&v-loc=" + page));
        JsonObject uidl = Json.parse(start.getString("uidl"));
        csrfToken = uidl.getString("Vaadin-Security-Key");
        String field = read(uidl, "barcode_input");
        assertEquals("Welcome! Please scan the barcode on your receipt", title + " " + instructions);

        assertEquals("Thank you! Order 9001 has been redeemed.", scan(field, account.getID().toString()));
        assertEquals("Sorry! This barcode does not match any order.", scan(field, "990099"));
    }

    /** What the page shows once the server has answered the scan. */
    private static String scan(String field, String barcode) throws Exception {
        String change = "[\"" + field + "\",\"v\",\"v\",[\"curText\",[\"s\",\"" + barcode + "\"]]]";
        for (long end = System.currentTimeMillis() + 10000; !"Scanned... Processing...".equals(title + " " + instructions); Thread.sleep(100)) {
            assertTrue(title, System.currentTimeMillis() < end);
            uidl(change);
            change = "";
        }
        for (long end = System.currentTimeMillis() + 10000; "Scanned...".equals(title); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end);
            uidl("");
        }
        return title + " " + instructions;
    }

    /** Sends the page's calls to the server and reads the changes it answers with. */
    private static void uidl(String calls) throws Exception {
        String answer = post(page + "UIDL/?v-uiId=0", "application/json; charset=UTF-8", "{\"csrfToken\":\"" + csrfToken
                + "\",\"rpc\":[" + calls + "],\"syncId\":" + syncId + ",\"clientId\":" + clientId + "}");
        // one message in a list, after a for(;;); guard
        read(Json.parse(answer.substring(answer.indexOf('[') + 1, answer.lastIndexOf(']'))), null);
    }

    /** Takes the labels' texts from the changes; returns the connector of the component with the id. */
    private static String read(JsonObject uidl, String id) {
        syncId = (long) uidl.getNumber("syncId");
        clientId = (long) uidl.getNumber("clientId");
        JsonObject states = uidl.getObject("state");
        String found = null;
        for (String connector : states.keys()) {
            JsonObject state = states.getObject(connector);
            String text = state.hasKey("text") ? state.getString("text") : null;
            if (connector.equals(titleConnector) || state.hasKey("id") && "title_label".equals(state.getString("id"))) {
                titleConnector = connector;
                title = text == null ? title : text;
            }
            if (connector.equals(instructionsConnector) || state.hasKey("id") && "instructions_label".equals(state.getString("id"))) {
                instructionsConnector = connector;
                instructions = text == null ? instructions : text;
            }
            if (state.hasKey("id") && state.getString("id").equals(id)) {
                found = connector;
            }
        }
        return found;
    }

    private static String post(String url, String type, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
