package utils.ktsmate.web.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.vaadin.ui.UI;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import standin.TestServer;
import utils.ktsmate.web.account.ui.ScanBarcodePage;

public class AccountBarcodeHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aReceiptShowsTheServersRedemptionAndAnUnknownBarcodeItsFailure() throws Exception {
        PersistenceManager.execute("INSERT INTO ACCOUNT (LABEL, ORDER_NUMBER) VALUES (?, ?)", "Receipt", 9001L);
        Account account = PersistenceManager.getObject(Account.class, "SELECT * FROM ACCOUNT WHERE LABEL = ?", new Object[]{"Receipt"});

        assertEquals("Thank you! Order 9001 has been redeemed.", scan(account.getID().toString()));
        assertEquals("Sorry! This barcode does not match any order.", scan("990099"));
    }

    /** What the page shows once the server has answered the scan. */
    private static String scan(String barcode) throws Exception {
        List<String> shown = new CopyOnWriteArrayList<String>();
        UI ui = new AccountBarcodeUI(); // Vaadin holds the current UI weakly
        UI.setCurrent(ui);
        ScanBarcodePage page = new ScanBarcodePage() {
            @Override
            public void updateInstructions(String title, String instructions) {
                shown.add(title + " " + instructions);
            }
        };
        AccountBarcodeHandler handler = new AccountBarcodeHandler(barcode, page);
        handler.handleBarcode();
        for (long end = System.currentTimeMillis() + 10000; shown.size() < 2; Thread.sleep(50)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
        handler.interrupt();
        assertTrue(UI.getCurrent() == ui);
        assertEquals("Scanned... Processing...", shown.get(0));
        return shown.get(1);
    }
}
