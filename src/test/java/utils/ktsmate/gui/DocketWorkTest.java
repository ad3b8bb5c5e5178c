/*
 * Works on the display started by PosDocketsTest.display and the KTSFrame built by FrameFixture.
 * It checks bumping, ticking lines, holding, reviving, selection, reordering, paging, header
 * timers and the status bar. Actions arrive as mouse events dispatched on the list view, as key
 * presses looked up from the printer's key bindings, or as button clicks. Each test begins from
 * emptied lists, and order() sends an order and returns its docket once the live view has placed
 * it. Key presses and clicks run later on the event thread, so each action is followed by a
 * waitFor on the state it should produce, not by an immediate assertion.
 */
package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static utils.ktsmate.gui.FrameFixture.find;
import static utils.ktsmate.gui.FrameFixture.onEdt;
import static utils.ktsmate.gui.FrameFixture.press;
import static utils.ktsmate.gui.FrameFixture.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PropertiedObject.PropsHelper;
import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import standin.pos.PosTerminalStandIn;
import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSMateIOTest;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;
import utils.ktsmate.gui.views.AbstractDocketListView;
import utils.ktsmate.gui.views.BumpedView;
import utils.ktsmate.gui.views.HoldView;
import utils.ktsmate.gui.views.TabularDocketListView;
import utils.ktsmate.gui.views.live.ControllerItemSummaryRenderer;
import utils.ktsmate.gui.views.live.LiveView;

import zennerex.guikit.ScreenResource;

/** The cooks' work on dockets the POS stand-in sends, by touch and by the printer's keys, on the window KTSMate builds. */
public class DocketWorkTest {

    private static KTSFrame frame;
    private static LiveView live;
    private static DefaultKTSListController lists;
    private static PosTerminalStandIn pos;

    /**
     * PosDocketsTest.display comes first, so the server, RMI and the terminal are ready before the
     * frame is built. The terminal object is shared with that class, not created again.
     */
    @BeforeClass
    public static void display() throws Exception {
        PosDocketsTest.display();
        frame = FrameFixture.frame();
        live = frame.getLiveView();
        lists = KTSMate.getListController();
        pos = PosDocketsTest.pos;
    }

    /** Starts from an empty screen: every docket bumped, then the bumped ones wiped. */
    @Before
    public void emptyScreen() throws Exception {
        // Runs before each test, so positions in the lists such as index 0 or the Docket2 key
        // refer only to dockets the test itself ordered.
        FrameFixture.emptyQueues();
    }

    /**
     * After a is bumped, the live list is b, c, d, e, so Docket2 picks c. Tapping b and d selects
     * both for the multi-bump, which leaves e. Ok with nothing selected bumps e as the top docket,
     * and Ok with f tapped bumps f. The expected Bump list puts the latest bump first.
     */
    @Test
    public void bumpByHeaderButtonDocketKeyBumpButtonAndOk() throws Exception {
        KTSDocket a = order(), b = order(), c = order(), d = order(), e = order();
        click(find(live.getRendererFor(a), JButton.class, "bumpButton"));
        waitFor(() -> a.getDocketState() == KTSDocketState.Bump);
        press(KTSCommand.Docket2);
        waitFor(() -> c.getDocketState() == KTSDocketState.Bump);
        tapHeader(live, b);
        tapHeader(live, d);
        click(find(live.getNavBar(), JButton.class, "multiBumpButton"));
        waitFor(() -> d.getDocketState() == KTSDocketState.Bump);
        // Ok with nothing selected bumps the top docket; with one selected, that one
        KTSDocket f = order();
        press(KTSCommand.Ok);
        waitFor(() -> e.getDocketState() == KTSDocketState.Bump);
        tapHeader(live, f);
        press(KTSCommand.Ok);
        waitFor(() -> f.getDocketState() == KTSDocketState.Bump);
        assertEquals(Arrays.asList(f, e, d, b, c, a), lists.getDocketList(KTSDocketState.Bump));
    }

    @Test
    public void tickingEveryLineByTapOrOkBumpsTheDocketAfterTheAutoCloseTime() throws Exception {
        // The auto close time is set to 1 for this test and restored in the finally block.
        int autoClose = KTSMate.getLocalPrinter().getAutoCloseTime();
        FrameFixture.printerSetting("AUTO_CLOSE_TIME", 1);
        try {
            KTSDocket docket = order();
            int last = docket.getSummaryLines().size() - 1;
            // a tap on each line but the last ticks it
            for (int i = 0; i < last; i++) {
                final int index = i;
                onEdt(() -> {
                    Component line = tappable(live.getRendererFor(docket)).get(index);
                    line.dispatchEvent(new MouseEvent(line, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
                    return null;
                });
                assertTrue(docket.getSummaryLines().get(i).isComplete());
            }
            assertEquals(KTSDocketState.Live, docket.getDocketState());
            // the last by key: select the docket, then its last line, and Ok
            press(KTSCommand.Right);
            for (int i = 0; i <= last; i++) {
                press(KTSCommand.Down);
            }
            press(KTSCommand.Ok);
            waitFor(() -> docket.getSummaryLines().get(last).isComplete());
            // Right after the last tick the docket is still Live, and it moves to Bump only after
            // the auto close time has passed.
            assertEquals(KTSDocketState.Live, docket.getDocketState());
            waitFor(() -> docket.getDocketState() == KTSDocketState.Bump);
        } finally {
            FrameFixture.printerSetting("AUTO_CLOSE_TIME", autoClose);
        }
    }

    @Test
    public void holdMovesTheSelectedDocketsToTheEndOfTheHoldList() throws Exception {
        KTSDocket a = order(), b = order(), c = order();
        // Hold pressed with nothing selected moves nothing, as the final Live list, holding c
        // alone, shows.
        press(KTSCommand.Hold);
        tapHeader(live, b);
        press(KTSCommand.Hold);
        waitFor(() -> b.getDocketState() == KTSDocketState.Hold);
        tapHeader(live, a);
        click(find(live.getNavBar(), JButton.class, "putOnHoldButton"));
        waitFor(() -> a.getDocketState() == KTSDocketState.Hold);
        assertEquals(Arrays.asList(b, a), lists.getDocketList(KTSDocketState.Hold));
        assertEquals(Arrays.asList(c), lists.getDocketList(KTSDocketState.Live));
    }

    @Test
    public void theHoldViewRevivesByOkAndByDocketKey() throws Exception {
        KTSDocket a = order(), b = order(), c = order();
        onEdt(() -> {
            // Each docket is placed at Integer.MAX_VALUE, the end of the Hold list, so the Hold
            // list is a, b before the view opens.
            lists.changeDocketState(a, KTSDocketState.Hold, Integer.MAX_VALUE);
            lists.changeDocketState(b, KTSDocketState.Hold, Integer.MAX_VALUE);
            return null;
        });
        press(KTSCommand.ViewHolds);
        waitFor(() -> frame.getCurrentView() instanceof HoldView && shown(frame.getCurrentView(), b));
        revive(frame.getCurrentView(), b, a, KTSDocketState.Hold);
        assertEquals(Arrays.asList(a, b, c), lists.getDocketList(KTSDocketState.Live));
    }

    @Test
    public void theBumpedViewRevivesByOkAndByDocketKey() throws Exception {
        KTSDocket a = order(), b = order(), c = order();
        onEdt(() -> {
            // Each docket is inserted at index 0, so the Bump list becomes b, a, with b inserted
            // last and placed first.
            lists.changeDocketState(a, KTSDocketState.Bump, 0);
            lists.changeDocketState(b, KTSDocketState.Bump, 0);
            return null;
        });
        click(find(live.getNavBar(), JButton.class, "showBumpedButton"));
        waitFor(() -> frame.getCurrentView() instanceof BumpedView && shown(frame.getCurrentView(), a));
        revive(frame.getCurrentView(), a, b, KTSDocketState.Bump);
        assertEquals(Arrays.asList(b, a, c), lists.getDocketList(KTSDocketState.Live));
    }

    /** Revives the first docket by a tap and OK, the other, now first, by the Docket1 key, then closes the popup. */
    private static void revive(AbstractDocketListView popup, KTSDocket tapped, KTSDocket keyed, KTSDocketState from) throws Exception {
        // The revive button must be disabled while nothing is selected. The keyed docket is
        // expected to be shown on the popup's current page once the tapped one has left, and
        // Docket1 then revives it. The source list must then be empty, and Cancel must return to
        // the live view with no dialog open.
        JButton ok = find(popup.getNavBar(), JButton.class, from == KTSDocketState.Hold ? "unholdButton" : "unbumpButton");
        assertFalse(onEdt(ok::isEnabled));
        tapHeader(popup, tapped);
        click(ok);
        waitFor(() -> tapped.getDocketState() == KTSDocketState.Live && shown(popup, keyed));
        press(KTSCommand.Docket1);
        waitFor(() -> keyed.getDocketState() == KTSDocketState.Live);
        assertTrue(lists.getDocketList(from).isEmpty());
        press(KTSCommand.Cancel);
        waitFor(() -> frame.getCurrentView() == live && !ScreenResource.isDialogShowing());
    }

    @Test
    public void touchAndArrowKeysSelectDocketsAndLines() throws Exception {
        KTSDocket a = order(), b = order();
        JButton toStart = find(live.getNavBar(), JButton.class, "sendToStart");
        tapHeader(live, b);
        assertTrue(onEdt(() -> live.getSelectedDockets().equals(Arrays.asList(b)) && toStart.isEnabled()));
        tapHeader(live, b);
        assertTrue(onEdt(() -> live.getSelectedDockets().isEmpty() && !toStart.isEnabled()));

        press(KTSCommand.Right);
        waitFor(() -> live.getSelectedDockets().equals(Arrays.asList(a)));
        press(KTSCommand.Right);
        waitFor(() -> live.getSelectedDockets().equals(Arrays.asList(b)));
        press(KTSCommand.Left);
        waitFor(() -> live.getSelectedDockets().equals(Arrays.asList(a)));
        press(KTSCommand.Down);
        press(KTSCommand.Down);
        waitFor(() -> a.getSelectedLine() == a.getSummaryLines().get(1));
        press(KTSCommand.Up);
        waitFor(() -> a.getSelectedLine() == a.getSummaryLines().get(0));
        // Cancel drops the line first, then the dockets
        press(KTSCommand.Cancel);
        waitFor(() -> a.getSelectedLine() == null);
        assertEquals(Arrays.asList(a), live.getSelectedDockets());
        press(KTSCommand.Cancel);
        waitFor(() -> live.getSelectedDockets().isEmpty());
    }

    @Test
    public void sendToStartOrEndAndDragByTheHeader() throws Exception {
        KTSDocket a = order(), b = order(), c = order();
        tapHeader(live, a);
        press(KTSCommand.SendToEnd);
        waitFor(() -> lists.getDocketList(KTSDocketState.Live).equals(Arrays.asList(b, c, a)));
        tapHeader(live, a);
        click(find(live.getNavBar(), JButton.class, "sendToStart"));
        waitFor(() -> lists.getDocketList(KTSDocketState.Live).equals(Arrays.asList(a, b, c)) && shown(live, a) && shown(live, c));
        // press on c's header, drag, release over a
        TabularDocketListView view = listView(live);
        onEdt(() -> {
            Point from = headerPoint(live, c);
            Component target = live.getRendererFor(a);
            Point to = new Point(target.getX() + target.getWidth() / 2, target.getY() + target.getHeight() / 2);
            mouse(view, MouseEvent.MOUSE_PRESSED, from);
            mouse(view, MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2));
            mouse(view, MouseEvent.MOUSE_DRAGGED, to);
            mouse(view, MouseEvent.MOUSE_RELEASED, to);
            return null;
        });
        waitFor(() -> lists.getDocketList(KTSDocketState.Live).equals(Arrays.asList(c, a, b)));
        // a selected docket that has gone to Hold meanwhile stays there
        KTSMateIOTest.move(b.getAccountID(), KTSDocketState.Hold);
        lists.moveDockets(new ArrayList<KTSDocket>(Arrays.asList(b, a)), KTSDocketState.Live, 0);
        assertEquals(Arrays.asList(a, c), lists.getDocketList(KTSDocketState.Live));
    }

    @Test
    public void nextAndPreviousPageReachEveryDocketWhenEachFillsAPage() throws Exception {
        // The row, column and summary panel settings are saved first and restored in the finally
        // block. With one row and one column, b starts on the next page, and the right edge of a's
        // renderer must fit inside the list view beside the summary panel.
        int rows = KTSMate.getLocalPrinter().getNumRows();
        int columns = KTSMate.getLocalPrinter().getNumColumns();
        boolean summary = KTSMate.getLocalPrinter().getEnableSummaryPanel();
        KTSDocket a = order(), b = order();
        try {
            // one docket a page, beside the summary panel, as the settings screens leave it
            FrameFixture.printerSetting("NUM_ROWS", 1);
            FrameFixture.printerSetting("NUM_COLUMNS", 1);
            FrameFixture.printerSetting("ENABLE_SUMMARY_PANEL", true);
            relayout();
            waitFor(() -> shown(live, a) && page(b) == 1);
            Component docket = live.getRendererFor(a);
            assertTrue(onEdt(() -> docket.getX() + docket.getWidth() <= listView(live).getWidth()));
            click(live.getNavBar().getNextButton());
            waitFor(() -> page(a) == -1 && shown(live, b));
            press(KTSCommand.PreviousPage);
            waitFor(() -> shown(live, a) && page(b) == 1);
            press(KTSCommand.NextPage);
            waitFor(() -> shown(live, b));
            click(live.getNavBar().getPreviousButton());
            waitFor(() -> shown(live, a));
        } finally {
            FrameFixture.printerSetting("NUM_ROWS", rows);
            FrameFixture.printerSetting("NUM_COLUMNS", columns);
            FrameFixture.printerSetting("ENABLE_SUMMARY_PANEL", summary);
            relayout();
        }
    }

    /** What the window does after a settings screen: refresh, then a new list view. */
    private static void relayout() throws Exception {
        // Does the same two steps as a settings screen, on the event thread: refresh the frame,
        // then tell the live view that its parameters changed.
        onEdt(() -> {
            frame.refresh();
            live.viewParametersChanged();
            return null;
        });
    }

    @Test
    public void eachHeaderTimerCountsTheDocketsAge() throws Exception {
        KTSDocket docket = order();
        // The timer label sits inside the header's bump button. Once it reads at least 2 seconds,
        // its value must be within one second of the docket's age, worked out from its last event.
        long arrived = docket.getLastEvent().getTime();
        JLabel timer = onEdt(() -> find(find(live.getRendererFor(docket), JButton.class, "bumpButton"), JLabel.class, null));
        waitFor(() -> seconds(timer.getText()) >= 2);
        long age = (System.currentTimeMillis() - arrived) / 1000;
        assertTrue(timer.getText() + " at " + age + " s", Math.abs(seconds(timer.getText()) - age) <= 1);
    }

    @Test
    public void theStatusBarCountsTheDocketsOfEveryStateAndTheirAverageTime() throws Exception {
        KTSDocket a = order();
        KTSDocket b = order();
        // a came in ten minutes ago and is bumped now
        PropsHelper.setPropertyValue(a, KTSDocket.Properties.EVENTS,
                new ArrayList<KTSDocketEvent>(List.of(new KTSDocketEvent(System.currentTimeMillis() - 600000, KTSDocketState.Live))));
        onEdt(() -> { lists.changeDocketState(a, KTSDocketState.Bump, 0); return null; });
        JLabel count = find(live.getNavBar(), JLabel.class, "lblNumDockets");
        JLabel average = find(live.getNavBar(), JLabel.class, "lblAvgTime");
        waitFor(() -> count.getText().equals("2 Dockets"));
        // the next tick: b's age moves the average
        String before = onEdt(average::getText);
        waitFor(() -> !average.getText().equals(before));
        // The sum of both dockets' times in milliseconds is divided by 2000, which averages the
        // two and converts to seconds. For example, 600000 ms for a plus 4000 ms for b gives
        // 604000 / 2000 = 302 s, which shows as 5:02.
        long expected = (a.getNonBumpedTime() + System.currentTimeMillis() - b.getLastEvent().getTime() + b.getNonBumpedTime()) / 2000;
        String shown = onEdt(average::getText);
        assertTrue(shown + " for " + expected + " s", Math.abs(seconds(shown.replace("Avg Time - ", "")) - expected) <= 1);
        order();
        waitFor(() -> count.getText().equals("3 Dockets"));
    }

    /**
     * Reads "m:ss" as seconds, so "1:05" gives 65. Any text without exactly one colon gives -1,
     * which keeps the waits above false.
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return parts.length == 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : -1;
    }

    /** Sends an order from the POS stand-in; returns its docket once the live view has placed it. */
    private static KTSDocket order() throws Exception {
        // If several live dockets carry the account, the last one in the list is kept. The wait
        // ends once the docket is shown or placed on the next page, so the view has given it a
        // position.
        long account = pos.order(false);
        KTSDocket[] docket = new KTSDocket[1];
        waitFor(() -> {
            for (KTSDocket next : lists.getDocketList(KTSDocketState.Live)) {
                docket[0] = Long.valueOf(account).equals(next.getAccountID()) ? next : docket[0];
            }
            return docket[0] != null && (shown(live, docket[0]) || page(docket[0]) == 1);
        });
        return docket[0];
    }

    /** -1, 0 or 1 for a docket before, on or after the live view's page. */
    private static int page(KTSDocket docket) {
        // A docket the view has not yet placed gives 2, which matches none of -1, 0 and 1, so any
        // wait on a page number stays false until the docket is placed.
        Integer page = live.getRelativePageFor(docket);
        return page == null ? 2 : page;
    }

    private static boolean shown(AbstractDocketListView in, KTSDocket docket) {
        Component view = in.getRendererFor(docket);
        // The width check rules out a renderer that is on the current page but has not been laid
        // out yet.
        return Integer.valueOf(0).equals(in.getRelativePageFor(docket)) && view != null && view.isShowing() && view.getWidth() > 0;
    }

    private static void click(JButton button) throws Exception {
        // Checks that the button is enabled on the event thread, then queues the click without
        // waiting for it, so callers follow up with waitFor.
        assertTrue(button.getName() + " enabled", onEdt(button::isEnabled));
        SwingUtilities.invokeLater(button::doClick);
    }

    private static TabularDocketListView listView(AbstractDocketListView view) {
        return find(view.getMainArea(), TabularDocketListView.class, null);
    }

    private static Point headerPoint(AbstractDocketListView view, KTSDocket docket) {
        Component shown = view.getRendererFor(docket);
        // Ten pixels in from the renderer's top-left corner, the spot that tapHeader and the drag
        // treat as the header.
        return new Point(shown.getX() + 10, shown.getY() + 10);
    }

    /** A press and release on the docket's header, as a finger's tap. */
    private static void tapHeader(AbstractDocketListView view, KTSDocket docket) throws Exception {
        onEdt(() -> {
            Point point = headerPoint(view, docket);
            mouse(listView(view), MouseEvent.MOUSE_PRESSED, point);
            mouse(listView(view), MouseEvent.MOUSE_RELEASED, point);
            return null;
        });
    }

    private static void mouse(Component on, int id, Point at) {
        // A single left-button event at the given point, stamped with the current time and with no
        // modifiers.
        on.dispatchEvent(new MouseEvent(on, id, System.currentTimeMillis(), 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
    }

    /** The line components that take a tap, in docket order. */
    private static List<Component> tappable(Container in) {
        List<Component> found = new ArrayList<Component>();
        for (Component child : in.getComponents()) {
            // A component counts as a line if one of its mouse listeners is a class nested in
            // ControllerItemSummaryRenderer. The search walks the whole tree depth-first, so the
            // result follows the order of the component tree.
            if (Arrays.stream(child.getMouseListeners()).anyMatch(l -> l.getClass().getEnclosingClass() == ControllerItemSummaryRenderer.class)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(tappable((Container) child));
            }
        }
        return found;
    }
}
