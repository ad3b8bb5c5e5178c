/*
 * Checks that the dockets KTSMateIO stores for the running display read back as the same text that
 * describe builds from the display's own lists. PosDocketsTest.display starts the display before
 * the test runs. The test then places two orders through its pos, deletes from the first and moves
 * it to the second. It taps a summary line and moves the target account to Hold. Each state's list
 * is compared, then a legacy-format round trip, then two reads that must give null. move and
 * dockets are public helpers that wait for the event thread or poll the display.
 */
package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObjectI;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;
import utils.ktsmate.docket.KTSListController;
import utils.ktsmate.docket.line.KTSAdjustment;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryLine;

/** Dockets kept on disk by KTSMateIO as the display started by KTSMate writes them, and read back. */
public class KTSMateIOTest {

    @BeforeClass
    public static void display() throws Exception {
        PosDocketsTest.display();
    }

    @Test
    public void everyDocketAndListReadsBackAsShownInBothFormats() throws Exception {
        DefaultKTSListController controller = KTSMate.getListController();
        KTSMateIO io = KTSMate.getIO();
        // The two orders give a source and a target account; the delete and move on the source
        // give its docket the deletion and transfer lines checked below.
        long from = PosDocketsTest.pos.order(false);
        long to = PosDocketsTest.pos.order(true);
        PosDocketsTest.pos.delete(from);
        PosDocketsTest.pos.move(from, to);
        // Waits until the display holds three dockets of the source account and takes the one with
        // the lowest id.
        KTSDocket first = dockets(from, 3).get(0);
        // The tap is expected to complete the third summary line, so the text checked below must
        // contain "done".
        controller.getControllerFor(first).lineTapped(first.getSummaryLines().get(2));
        move(to, KTSDocketState.Hold);

        // For each state, a Proxy implements the list controller: any call on it adds its first
        // argument to read and returns null, so read collects the dockets the IO passes in, in
        // order.
        for (KTSDocketState state : KTSDocketState.values()) {
            List<KTSDocket> read = new ArrayList<KTSDocket>();
            io.loadListForState((KTSListController) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{KTSListController.class}, (proxy, method, args) -> read.add((KTSDocket) args[0]) ? null : null), state);
            assertEquals(describe(controller.getDocketList(state)), describe(read));
        }
        // Only the first docket's text is kept, to compare against the legacy read and to check
        // its adjustments.
        String shown = describe(List.of(first));
        // "DELETED -1" and "MOVED -1" are how describe prints a KTSAdjustment's type and quantity.
        assertTrue(shown, shown.contains("DELETED -1") && shown.contains("MOVED -1") && shown.contains("done"));
        // A loaded child must point back to the very line object that holds it, so parent links
        // have to be rebuilt on read.
        KTSLine<?> line = io.loadDocket(first.getId()).getSummaryLines().get(2);
        assertSame(line, line.getChildren().get(0).getParent());

        io.saveDocketLegacy(first);
        assertEquals(shown, describe(List.of(io.loadDocketLegacy(first.getId()))));
        io.saveDocket(first);

        // neither a file that holds no docket nor a docket whose account has gone is read back
        File notADocket = new File(io.getMainDir(), "-5.dkt");
        // A file named like a docket but holding three bytes must load as null rather than fail.
        Files.write(notADocket.toPath(), new byte[]{1, 2, 3});
        assertNull(io.loadDocket(-5));
        notADocket.delete();
        // Negating the account id leaves the docket's account missing; the finally block negates
        // it back so the row is restored even when the assert fails.
        PersistenceManager.execute("UPDATE ACCOUNT SET ID = -ID WHERE ID = ?", from);
        try {
            assertNull(io.loadDocket(first.getId()));
        } finally {
            PersistenceManager.execute("UPDATE ACCOUNT SET ID = -ID WHERE ID = ?", -from);
        }
    }

    /** Moves the account's dockets as the POS does, once the display has made the moves asked before. */
    public static void move(long account, KTSDocketState to) throws Exception {
        // The empty task returns only after every event queued on the event thread before it has
        // run.
        PosDocketsTest.pos.changeState(account, null, to);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The account's dockets once the display holds at least the given number, in order of arrival. */
    public static List<KTSDocket> dockets(long account, int count) throws Exception {
        // Polls every 50 ms for up to 20 seconds; the assert at the end of each pass fails the
        // test once time is up.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
            List<KTSDocket> found = new ArrayList<KTSDocket>();
            for (KTSDocketState state : KTSDocketState.values()) {
                // Each list is copied before iterating, since the display may change it on the
                // event thread meanwhile.
                for (KTSDocket docket : new ArrayList<KTSDocket>(KTSMate.getListController().getDocketList(state))) {
                    // a Live docket is in place once it has its controller
                    if (Long.valueOf(account).equals(docket.getAccountID())
                            && (state != KTSDocketState.Live || KTSMate.getListController().getControllerFor(docket) != null)) {
                        found.add(docket);
                    }
                }
            }
            if (found.size() >= count) {
                // Sorting by id gives arrival order, so index 0 is the earliest docket.
                found.sort((a, b) -> Integer.compare(a.getId(), b.getId()));
                return found;
            }
            assertTrue("docket not shown", System.currentTimeMillis() < end);
        }
    }

    /** What the display shows of the dockets, line by line. */
    private static String describe(List<KTSDocket> dockets) {
        StringBuilder text = new StringBuilder();
        for (KTSDocket docket : dockets) {
            // Header line: id, state, an optional rushed mark, source>target account, note count,
            // the three times joined by +, then each event as state@time.
            text.append("\n").append(docket.getId()).append(' ').append(docket.getDocketState()).append(docket.isRushed() ? " rushed " : " ")
                    .append(docket.getAccountID()).append('>').append(docket.getTargetAccountID()).append(' ')
                    .append(docket.getNotifications().size()).append(" notes ").append(docket.getInitialTime()).append('+')
                    .append(docket.getLiveTime()).append('+').append(docket.getHoldTime());
            for (KTSDocketEvent event : docket.getEvents()) {
                text.append(' ').append(event.getState()).append('@').append(event.getTime());
            }
            // Printable lines, deletions and transfers follow, each on its own line under the
            // header.
            describe(text, docket.getPrintableLines(), "\n ");
            describe(text, docket.getDeletions(), "\n ");
            describe(text, docket.getTransfers(), "\n ");
        }
        return text.toString();
    }

    private static void describe(StringBuilder text, List<? extends KTSLine> lines, String indent) {
        // A null list is treated as empty.
        for (KTSLine<?> line : lines == null ? List.<KTSLine>of() : lines) {
            Object data = line.getData();
            // The data part is a persistent object's class and id, an adjustment's type and
            // quantity, nothing for a summary line, or else the data itself.
            text.append(indent).append(line.getClass().getSimpleName()).append(line.isComplete() ? " done " : " ")
                    .append(data instanceof PersistentObjectI ? data.getClass().getSimpleName() + "#" + ((PersistentObjectI) data).getID()
                            : data instanceof KTSAdjustment ? ((KTSAdjustment) data).getType() + " " + ((KTSAdjustment) data).getQuantity()
                            : line instanceof SummaryLine ? "" : data);
            if (line instanceof SummaryLine) {
                SummaryLine<?> summary = (SummaryLine<?>) line;
                // A summary line adds its item state, quantity/old quantity and each summary
                // label.
                text.append(' ').append(summary.getItemState()).append(' ').append(summary.getQuantity()).append('/')
                        .append(summary.getOldQuantity());
                summary.getSummaries().forEach(item -> text.append(' ').append(item.getLabel()));
            }
            // Children are written one more space in, so depth shows as indentation.
            describe(text, line.getChildren(), indent + " ");
        }
    }
}
