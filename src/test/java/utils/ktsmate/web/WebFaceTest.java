/*
 * Follows a POS order through the web face model. The order appears under Up Next, moves to Now
 * Ready once bumped, and its rendered tile carries the account's order number. The test then
 * starts the web app and checks that three pages answer HTTP 200. The display is shared with the
 * stale-docket tests, and this class's own waitFor polls every 100 ms for up to 20 seconds.
 */
package utils.ktsmate.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;
import ordermate.webresource.tpx.TPXDocketSummary;
import standin.pos.PosTerminalStandIn;
import utils.ktsmate.KTSMate;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.gui.StaleDocketsAndStatisticsTest;
import utils.ktsmate.startup.KTSJettyTask;
import utils.ktsmate.startup.KTSWebDependenciesTask;
import utils.ktsmate.web.ui.WebFaceRenderer;

public class WebFaceTest {

    /** The display as KTSMate's startup tasks start it (shared with the POS docket tests), reporting its dockets. */
    @BeforeClass
    public static void display() throws Exception {
        StaleDocketsAndStatisticsTest.display();
    }

    @Test
    public void aPosOrderShowsUnderUpNextThenUnderNowReadyOnceBumped() throws Exception {
        PosTerminalStandIn pos = PosDocketsTest.pos;
        long account = pos.order(false);
        WebFaceModel model = WebFaceOverseer.getInstance().getModel();
        waitFor(() -> find(model.getUpNext(), account) != null);

        // The bump comes from the POS side, and the summary must appear under Now Ready and be
        // gone from Up Next.
        pos.changeState(account, null, KTSDocketState.Bump);
        waitFor(() -> find(model.getNowReady(), account) != null && find(model.getUpNext(), account) == null);
        long number = PersistenceManager.getByID(account, Account.class).getOrderNumber();
        // The tile's markup is read from the renderer's description label.
        String tile = new WebFaceRenderer("webfacenowready", find(model.getNowReady(), account)).getDescLabel().getValue();
        assertTrue(tile, tile.contains("<div class=\"orderno\">" + number + "</div>"));

        // The web dependencies are set up before the web server task runs, so the theme stylesheet
        // is in place when it is requested.
        new KTSWebDependenciesTask().runLocal();
        new KTSJettyTask().runLocal();
        for (String page : new String[]{"webface/", "accountbarcode/", "VAADIN/themes/tpx/styles.css"}) {
            URL url = new URL("http://" + KTSMate.getLocalPrinter().getIpAddress() + ":" + KTSMate.getLocalPrinter().getWebAppPort() + "/tpx/" + page);
            assertEquals(page, 200, ((HttpURLConnection) url.openConnection()).getResponseCode());
        }
    }

    private static TPXDocketSummary find(List<TPXDocketSummary> summaries, long account) {
        for (TPXDocketSummary summary : summaries) {
            if (summary.getAccountId() == account) {
                return summary;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition fails, so a condition that is already
        // true returns on the first call.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
