/*
 * Starts KTSMate's display once against the test server, then sends orders, deletions, moves,
 * rushes and holds from a PosTerminalStandIn and checks the dockets the list controller ends up
 * holding. The static setup in display() is shared with DocketWorkTest, which calls it directly,
 * so the SimpleRMI.isInitialized guard and the null check on pos keep a second call from
 * restarting RMI or opening a second connection. Each test sends an order and then calls print,
 * which blocks until the display has reported a job both started and complete through
 * pos.received, and then reads back that account's dockets sorted by id. Nothing clears the
 * controller's lists between these tests, so they find dockets by account number and not by
 * position in the whole list, except where the relative order of live dockets is what is being
 * checked.
 */
package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.simplermi.SimpleRMI;
import au.com.ordermate.units.SalesQuantity;
import ordermate.OrderMate;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.startup.OrderMateSetupException;
import ordermate.startup.UniqueTask;
import standin.TestServer;
import standin.pos.PosTerminalStandIn;
import sun.awt.AppContext;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.IncomingDocketBay;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.docket.line.SummaryLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyGroupLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyPrinterLine;
import utils.ktsmate.startup.KTSPrinterPortRangeRMIStartupTask;
import utils.ktsmate.startup.KTSRMIPortUpdateTask;

/** Dockets printed by the POS stand-in over RMI to the display, started as KTSMate starts it. */
public class PosDocketsTest {

    /** A port outside KTSMate's range, saved on the printer as the one it used last. */
    private static final int PREVIOUS_PORT = 11120;
    /**
     * Both UniqueTask instances get the same identifier and user, so the second start in
     * aSecondDisplayOfTheUserIsRefusedAndTheFirstKeepsThePreviousPort counts as a repeat of the
     * first.
     */
    private static final String USER = System.getProperty("user.name");
    private static final String IDENTIFIER = KTSMate.PRODUCT_NAME + "-" + USER;

    /**
     * Public and created only once, so DocketWorkTest drives the same terminal and database
     * connection as these tests.
     */
    public static PosTerminalStandIn pos;
    /**
     * The running display's list controller, from which tests read the dockets held in each state.
     */
    private static DefaultKTSListController controller;

    /**
     * Runs the startup in a fixed order. The Kitchen printer's saved port is set to PREVIOUS_PORT
     * and the printer is reloaded before the port-range task runs, so that task sees the saved
     * port. Then come the port update and printer startup tasks. All of this runs only while RMI
     * is not yet initialized, so a call from DocketWorkTest after this class has run skips it.
     */
    @BeforeClass
    public static void display() throws Exception {
        TestServer.start();
        if (!SimpleRMI.isInitialized()) {
            // Empties the docket directory before the display starts, including its
            // subdirectories.
            deleteAll(new File(KTSMate.DOCKET_LOCATION));
            PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET RMI_PORT = ? WHERE LABEL = 'Kitchen'", PREVIOUS_PORT);
            KTSMate.refreshPrinter();
            new KTSPrinterPortRangeRMIStartupTask().setUniqueTask(new UniqueTask(IDENTIFIER, USER, OrderMate.KTSMATE_RMI_PORTS)).runLocal();
            new KTSRMIPortUpdateTask().runLocal();
            new StartupKTSPrinterTask().runLocal();
        }
        // Sets the app context and the policy on every call, including calls that skip the startup
        // block.
        KTSMate.setAppContext(AppContext.getAppContext());
        KTSMate.setPolicy();
        controller = KTSMate.getListController();
        // The connection uses the URL of the persistence manager's first server, so the terminal
        // writes to the same database the display reads.
        if (pos == null) {
            pos = new PosTerminalStandIn(DriverManager.getConnection(PersistenceManager.urlFor(PersistenceManager.firstServer()), "sa", ""));
        }
    }

    /**
     * Starts the display a second time with the same identifier and user. The start must fail with
     * a fatal OrderMateSetupException, and the printer's row must still hold PREVIOUS_PORT.
     */
    @Test
    public void aSecondDisplayOfTheUserIsRefusedAndTheFirstKeepsThePreviousPort() throws Exception {
        // The port RMI shares is the saved one, although it lies outside KTSMate's range.
        assertEquals(PREVIOUS_PORT, SimpleRMI.getSharePort());
        try {
            new KTSPrinterPortRangeRMIStartupTask().setUniqueTask(new UniqueTask(IDENTIFIER, USER, OrderMate.KTSMATE_RMI_PORTS)).runLocal();
            fail("a second display started");
        } catch (OrderMateSetupException refused) {
            assertTrue(refused.isFatal());
        }
        long printer = KTSMate.getLocalPrinter().getID();
        assertEquals(Integer.valueOf(PREVIOUS_PORT), PersistenceManager.getByID(printer, KTSDocketPrinter.class).getRmiPort());
    }

    /**
     * lines() formats each line as course, state, quantity and label. Course 0 holds Garlic Bread
     * and Soup, and course 1 holds Steak and Fish, so index 2 is the steak. Its first component's
     * first option carries the label Medium Rare.
     */
    @Test
    public void anOrderShowsItsCoursesItemsAndOptions() throws Exception {
        KTSDocket docket = print(pos.order(false)).get(0);
        assertEquals(KTSDocketState.Live, docket.getDocketState());
        assertEquals(Arrays.asList("0 ACTIVE 1 Garlic Bread", "0 ACTIVE 1 Soup", "1 ACTIVE 1 Steak", "1 ACTIVE 1 Fish"), lines(docket));
        SummaryItemLine steak = (SummaryItemLine) docket.getSummaryLines().get(2);
        assertEquals("Medium Rare", steak.getSalesComponentLines().get(0).getOptionLines().get(0).getData().getLabel());
    }

    @Test
    public void aNotifierLineShowsTheOtherPrintersItemsOfTheCourse() throws Exception {
        // The order's first docket has two notification lines: a printer line for Bar Items in the
        // Main course, then a group line that reads 1 Red Wine.
        List<KTSLine> notifications = print(pos.order(false)).get(0).getNotifications();
        assertEquals(2, notifications.size());
        KTSNotifyPrinterLine bar = (KTSNotifyPrinterLine) notifications.get(0);
        assertEquals("Bar Items", bar.getData());
        assertEquals("Main", bar.getCourse().toString());
        KTSNotifyGroupLine wine = (KTSNotifyGroupLine) notifications.get(1);
        assertEquals("1 Red Wine", wine.getQuantity() + " " + wine.getData().getSummary().getLabel());
    }

    /**
     * Because print sorts by id, get(1) is the docket printed after the delete. That docket holds
     * one line, Garlic Bread at -1. The first docket's garlic line then shows quantity zero, keeps
     * 1 as its old quantity and gains a DELETED entry in its deletions.
     */
    @Test
    public void aDeletionShowsAgainstTheEarlierDocket() throws Exception {
        long account = pos.order(false);
        KTSDocket first = print(account).get(0);
        pos.delete(account);
        KTSDocket deletion = print(account).get(1);
        assertEquals(Arrays.asList("0 DELETED -1 Garlic Bread"), lines(deletion));
        SummaryLine<?> garlic = first.getSummaryLines().get(0);
        assertEquals(SalesQuantity.ZERO, garlic.getQuantity());
        assertEquals(SalesQuantity.valueOf("1"), garlic.getOldQuantity());
        assertEquals("DELETED", first.getDeletions().get(0).getData().getType());
    }

    @Test
    public void aDeletionAlsoShowsWhenThePrinterHeadsItemsBySeat() throws Exception {
        // Seat grouping is switched on for the Kitchen only inside the try block, and the finally
        // block sets it back to NONE so that other tests index an ungrouped docket.
        PersistenceManager.execute("UPDATE VIRTUALPRINTER SET PREP_DOCKET_GROUPING = 'SEAT' WHERE LABEL = 'Kitchen'");
        try {
            long account = pos.order(false);
            KTSDocket first = print(account).get(0);
            pos.delete(account);
            print(account);
            // The garlic line is found by type and label, not taken from index 0 as in the
            // ungrouped test, because grouping by seat changes the lines the docket holds.
            SummaryLine<?> garlic = first.getSummaryLines().stream().filter(line -> line instanceof SummaryItemLine
                    && "Garlic Bread".equals(line.getSummaries().get(0).getLabel())).findFirst().get();
            assertEquals(SalesQuantity.ZERO, garlic.getQuantity());
        } finally {
            PersistenceManager.execute("UPDATE VIRTUALPRINTER SET PREP_DOCKET_GROUPING = 'NONE' WHERE LABEL = 'Kitchen'");
        }
    }

    @Test
    public void aTransferShowsAsMovedAndGoesAfterTheTargetsDocket() throws Exception {
        // Moving the first account's items to the second prints a MOVED docket for the source
        // account that names the target account. The first docket's garlic line drops to zero and
        // records a transfer to that target. In the live list the moved docket sits directly after
        // the target's docket.
        long from = pos.order(false);
        KTSDocket first = print(from).get(0);
        long to = pos.order(false);
        KTSDocket target = print(to).get(0);
        pos.move(from, to);
        KTSDocket moved = print(from).get(1);
        assertEquals(Long.valueOf(to), moved.getTargetAccountID());
        assertEquals(Arrays.asList("0 MOVED 1 Garlic Bread"), lines(moved));
        assertEquals(SalesQuantity.ZERO, first.getSummaryLines().get(0).getQuantity());
        assertEquals(Long.valueOf(to), first.getTransfers().get(0).getData().getDestinationAccount().getID());
        List<KTSDocket> live = controller.getDocketList(KTSDocketState.Live);
        assertEquals(live.indexOf(target) + 1, live.indexOf(moved));
    }

    @Test
    public void aRushedDocketGoesInFrontOfTheOthers() throws Exception {
        // A plain order is printed first, so at least one docket must follow the rushed one. Every
        // live docket in front of the rushed one must be rushed as well.
        print(pos.order(false));
        KTSDocket rushed = print(pos.order(true)).get(0);
        assertTrue(rushed.isRushed());
        List<KTSDocket> live = controller.getDocketList(KTSDocketState.Live);
        for (KTSDocket docket : live.subList(0, live.indexOf(rushed))) {
            assertTrue(docket.isRushed());
        }
        assertTrue(live.size() > live.indexOf(rushed) + 1);
    }

    @Test
    public void thePosMovesTheAccountsDocketsToHold() throws Exception {
        long account = pos.order(false);
        print(account);
        pos.delete(account);
        List<KTSDocket> dockets = print(account);
        // With a null second argument and Hold as the state, both the original docket and the
        // deletion docket must leave Live for Hold.
        pos.changeState(account, null, KTSDocketState.Hold);
        // Runs an empty task on the event thread so that work already queued there has finished
        // before the lists are checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(controller.getDocketList(KTSDocketState.Hold).containsAll(dockets));
        assertFalse(controller.getDocketList(KTSDocketState.Live).contains(dockets.get(0)));
    }

    @Test
    public void aDocketWhoseSoundCannotBePlayedIsStillReportedDone() throws Exception {
        long account = pos.order(false);
        print(account);
        long printer = KTSMate.getLocalPrinter().getID();
        // The Sound property points at a file that does not exist. The bay is built while that
        // property is present, and the finally block removes it and reloads the printer so that
        // later tests play no sound.
        PersistenceManager.execute("INSERT INTO KTSPROPERTY (PRINTER, KEY, TYPE, VALUE) VALUES (?, 'Docket', 'Sound', 'file:no-such-sound.wav')", printer);
        IncomingDocketBay bay;
        try {
            KTSMate.refreshPrinter();
            bay = new IncomingDocketBay(controller);
        } finally {
            PersistenceManager.execute("DELETE FROM KTSPROPERTY WHERE TYPE = 'Sound'");
            KTSMate.refreshPrinter();
        }
        // Loads the account's docket that was printed on a virtual printer mapped to this
        // display's printer, and feeds it to the bay again.
        SalesAccountDocket again = PersistenceManager.getObject(SalesAccountDocket.class,
                "SELECT D.* FROM ABSTRACTDOCKET D JOIN VIRTUALPRINTER V ON V.ID = D.ORIGINAL_PRINTER WHERE D.SALES_ACCOUNT = ? AND V.KTS_PRINTER = ?",
                new Object[]{account, printer});
        // Processing must report success even though the sound fails, and the Live list must then
        // hold two dockets for the account: the first print and this one.
        assertTrue(bay.processIncoming(again));
        assertEquals(2, controller.getDocketList(KTSDocketState.Live).stream().filter(docket -> Long.valueOf(account).equals(docket.getAccountID())).count());
    }

    /** Waits until the display reports the job started and complete; returns the account's dockets. */
    private static List<KTSDocket> print(long account) throws Exception {
        Set<String> seen = new HashSet<String>();
        String complete = null;
        // Loops until a jobComplete note has been seen together with its matching Started note.
        // For example, "jobComplete X" needs "jobStarted X" among the seen notes. The set keeps
        // every note, so the two may arrive in either order, and complete always holds the latest
        // jobComplete note.
        while (complete == null || !seen.contains(complete.replace("Complete", "Started"))) {
            // Each wait is limited to 20 seconds. A null note, meaning nothing arrived, fails the
            // test, and so does any jobError note, which becomes the failure message.
            String note = pos.received.poll(20, TimeUnit.SECONDS);
            assertNotNull("no notification from the display", note);
            assertFalse(note, note.startsWith("jobError"));
            seen.add(note);
            complete = note.startsWith("jobComplete") ? note : complete;
        }
        List<KTSDocket> dockets = new ArrayList<KTSDocket>();
        // Looks through every state, not only Live, so that held and bumped dockets of the account
        // are returned too.
        for (KTSDocketState state : KTSDocketState.values()) {
            for (KTSDocket docket : controller.getDocketList(state)) {
                if (Long.valueOf(account).equals(docket.getAccountID())) {
                    dockets.add(docket);
                }
            }
        }
        // Ascending id order lets the tests take get(0) as the first print and get(1) as the next.
        dockets.sort((a, b) -> Integer.compare(a.getId(), b.getId()));
        return dockets;
    }

    /** Course, state, quantity and name of each line. */
    private static List<String> lines(KTSDocket docket) {
        List<String> lines = new ArrayList<String>();
        // Each line is cast to SummaryItemLine, so this works only on dockets whose summary lines
        // are all item lines.
        for (SummaryLine<?> line : docket.getSummaryLines()) {
            lines.add(((SummaryItemLine) line).getCourse() + " " + line.getItemState() + " " + line.getQuantity() + " "
                    + line.getSummaries().get(0).getLabel());
        }
        return lines;
    }

    /**
     * Deletes depth-first, so that each directory is already empty when it is deleted. listFiles
     * returns null for a plain file or a missing path, which is treated here as having no
     * children.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteAll(child);
        }
        file.delete();
    }
}
