/*
 * Starts the server once, stores an account, opens the page by its first POST and then sends two
 * scans over a websocket, checking the three texts that follow each scan. The static fields are
 * shared by the test thread and the websocket listener thread. Both threads call read: the test
 * thread for the first response and the listener for every later change, and read passes each new
 * text to the test thread through SHOWN. The first response must be read before the websocket
 * opens, because the connector ids and counters it records are needed for every scan sent.
 */
package utils.ktsmate.web.account;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
 * A scan on the redemption page the display serves: the scanner's text is sent over the page's push
 * connection as the page's script sends a text change, and the instructions are read from what the
 * server pushes back on that connection alone.
 */
public class AccountBarcodeHandlerTest {

    /**
     * Taken from the first response and echoed in every scan message.
     */
    private static String csrfToken;
    /**
     * The last counters the server sent; read overwrites them, and assertScan copies them into the
     * next message.
     */
    private static long syncId;
    private static long clientId;
    /**
     * A label's connector is learned from a state that carries its id; later states that carry
     * only text are matched by the connector alone.
     */
    private static String titleConnector;
    private static String title;
    private static String instructionsConnector;
    private static String instructions;
    /**
     * Each new pair of title and instructions, in the order it was pushed.
     */
    private static final BlockingQueue<String> SHOWN = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        new KTSWebDependenciesTask().runLocal();
        new KTSJettyTask().runLocal();
        // HttpURLConnection and the websocket client both use this manager, so the websocket joins
        // the session that the POST opened.
        CookieHandler.setDefault(new CookieManager());
    }

    @Test
    public void eachScanShowsProcessingThenItsResultThenTheWelcomeOnTime() throws Exception {
        // The expected result text names this order number, 9001.
        PersistenceManager.execute("INSERT INTO ACCOUNT (LABEL, ORDER_NUMBER) VALUES (?, ?)", "Receipt", 9001L);
        // The account's id is the barcode that matches an order.
        Account account = PersistenceManager.getObject(Account.class, "SELECT * FROM ACCOUNT WHERE LABEL = ?", new Object[]{"Receipt"});
        String page = KTSMate.getLocalPrinter().getIpAddress() + ":" + KTSMate.getLocalPrinter().getWebAppPort() + "/tpx/accountbarcode/";
        // The "uidl" value in the response is itself JSON text, so it is parsed a second time.
        JsonObject uidl = Json.parse(Json.parse(post("http://" + page + "?v-1",
                "v-browserDetails=1&theme=reindeer&v-appId=tpxaccountbarcode&v-loc=http://" + page)).getString("uidl"));
        csrfToken = uidl.getString("Vaadin-Security-Key");
        // Records the starting texts and returns the connector of the barcode field that scans are
        // sent to.
        String field = read(uidl, "barcode_input");
        assertEquals("Welcome! Please scan the barcode on your receipt", SHOWN.take());
        // With TrackMessageSize=true, every pushed message comes as "length|text", which is the
        // form Pushed takes apart.
        WebSocket push = HttpClient.newBuilder().cookieHandler(CookieHandler.getDefault()).build().newWebSocketBuilder()
                .buildAsync(URI.create("ws://" + page + "PUSH?v-uiId=0&v-pushId=" + uidl.getString("Vaadin-Push-ID")
                        + "&X-Atmosphere-tracking-id=0&X-Atmosphere-Framework=2.2.13.vaadin5-javascript&X-Atmosphere-Transport=websocket&X-Atmosphere-TrackMessageSize=true"
                        + "&X-atmo-protocol=true"), new Pushed()).get(10, TimeUnit.SECONDS);

        assertScan(push, field, account.getID().toString(), "Thank you! Order 9001 has been redeemed.");
        // A barcode that matches no order gives the other result.
        assertScan(push, field, "990099", "Sorry! This barcode does not match any order.");
    }

    /** Sends the scan as the page's push message and takes what the page shows, each within a second of when it is due. */
    private static void assertScan(WebSocket push, String field, String barcode, String result) throws Exception {
        // A text change of the field: variable curText set to a string. The barcode goes in
        // unescaped, so it must not contain a quote.
        String message = "{\"csrfToken\":\"" + csrfToken + "\",\"rpc\":[[\"" + field + "\",\"v\",\"v\",[\"curText\",[\"s\",\""
                + barcode + "\"]]]],\"syncId\":" + syncId + ",\"clientId\":" + clientId + "}";
        // Framed the same way as the server's messages, with the length before the bar.
        push.sendText(message.length() + "|" + message, true);
        // poll gives null after its timeout, so an answer that is late fails the assert instead of
        // blocking the test.
        assertEquals("Scanned... Processing...", SHOWN.poll(2, TimeUnit.SECONDS));
        assertEquals(result, SHOWN.poll(2, TimeUnit.SECONDS));
        assertEquals("Welcome! Please scan the barcode on your receipt.", SHOWN.poll(6, TimeUnit.SECONDS));
    }

    /** Splits the pushed text into its length-prefixed messages and reads the UI changes among them. */
    private static class Pushed implements WebSocket.Listener {
        /**
         * Keeps text across calls, because one message can arrive in several pieces.
         */
        private final StringBuilder text = new StringBuilder();

        @Override
        public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
            text.append(data);
            // Loops while a whole message is buffered. For "5|abcde": bar is 1, and the length 7
            // is greater than 1 + 5, so end is 7 and the message is "abcde".
            for (int bar = text.indexOf("|"); bar > 0 && text.length() > bar + Integer.parseInt(text.substring(0, bar)); bar = text.indexOf("|")) {
                int end = bar + 1 + Integer.parseInt(text.substring(0, bar));
                String message = text.substring(bar + 1, end);
                text.delete(0, end);
                // Only UIDL messages are read; all others are dropped.
                if (message.startsWith("for(;;);")) {
                    // Cuts the prefix and the outer array brackets, leaving the single change
                    // object.
                    read(Json.parse(message.substring(message.indexOf('[') + 1, message.lastIndexOf(']'))), null);
                }
            }
            // Without asking for another message, the listener would receive no more text.
            socket.request(1);
            return null;
        }
    }

    /** Takes the labels' texts from the changes; returns the connector of the component with the id. */
    private static String read(JsonObject uidl, String id) {
        syncId = (long) uidl.getNumber("syncId");
        clientId = (long) uidl.getNumber("clientId");
        JsonObject states = uidl.getObject("state");
        String found = null;
        // A snapshot taken before the changes; it starts as "null null".
        String shown = title + " " + instructions;
        for (String connector : states.keys()) {
            JsonObject state = states.getObject(connector);
            String text = state.hasKey("text") ? state.getString("text") : null;
            if (connector.equals(titleConnector) || state.hasKey("id") && "title_label".equals(state.getString("id"))) {
                titleConnector = connector;
                // A state without text keeps the earlier value.
                title = text == null ? title : text;
            }
            if (connector.equals(instructionsConnector) || state.hasKey("id") && "instructions_label".equals(state.getString("id"))) {
                instructionsConnector = connector;
                instructions = text == null ? instructions : text;
            }
            // Stays null when read is called by the listener, since its id is null.
            if (state.hasKey("id") && state.getString("id").equals(id)) {
                found = connector;
            }
        }
        // Adds a pair only when it has changed, so a state that repeats the same texts adds
        // nothing.
        if (!shown.equals(title + " " + instructions)) {
            SHOWN.add(title + " " + instructions);
        }
        return found;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For an error status, getInputStream throws, which fails the test.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
