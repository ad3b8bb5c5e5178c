/*
 * Builds the KTSMate window once over the test server by running the theme, configuration,
 * look-and-feel, milestones and frame tasks in that order. It also gives tests helpers that run
 * work on the event thread, poll conditions, press the keys the printer binds, change printer
 * settings and search component trees. onEdt passes results and checked exceptions back from the
 * event thread through AtomicReferences, and waitFor builds on it. press uses the static frame as
 * the source of its key events, so frame() must have run before it is called.
 */
package utils.ktsmate.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.startup.ConfigurationTask;

import standin.TestServer;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.startup.CreateMilestonesTask;
import utils.ktsmate.startup.MakeKTSFrameTask;

import zennerex.guikit.startup.LaFSetupTask;

/** The display's window as KTSMate's startup tasks build it, over the stand-in server; built once. */
public final class FrameFixture {

    private static KTSFrame frame;

    /**
     * Synchronized, so that calls racing to be first still build the window only once. It waits
     * until the frame reports itself started and then reads the frame on the event thread.
     */
    static synchronized KTSFrame frame() throws Exception {
        if (frame == null) {
            TestServer.start();
            OrderMateThemeI.Helper.setTheme(new OrderMateTheme());
            new ConfigurationTask("../../KTSMateConfig.ini").runLocal();
            new LaFSetupTask().runLocal();
            new CreateMilestonesTask().runLocal();
            new MakeKTSFrameTask().runLocal();
            waitFor(() -> KTSMate.getFrame().isStarted());
            frame = onEdt(KTSMate::getFrame);
        }
        return frame;
    }

    /** Saves a setting in the printer's row, then reloads the printer, as the settings screens do. */
    static void printerSetting(String column, Object value) {
        // The column name is joined into the SQL text, so callers pass fixed column names, while
        // the value and the printer id are bound as parameters.
        PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET " + column + " = ? WHERE ID = ?", value, KTSMate.getLocalPrinter().getID());
        KTSMate.refreshPrinter();
    }

    /** Every docket bumped, then the bumped ones wiped. */
    static void emptyQueues() throws Exception {
        DefaultKTSListController lists = KTSMate.getListController();
        onEdt(() -> {
            // Held dockets are made Live first, so the Live pass bumps them as well. Both passes
            // walk copies, because each state change moves dockets out of the list being read.
            for (KTSDocket held : new ArrayList<KTSDocket>(lists.getDocketList(KTSDocketState.Hold))) {
                lists.changeDocketState(held, KTSDocketState.Live, 0);
            }
            for (KTSDocket docket : new ArrayList<KTSDocket>(lists.getDocketList(KTSDocketState.Live))) {
                lists.changeDocketState(docket, KTSDocketState.Bump, 0);
            }
            lists.deleteAllBumpedDockets();
            return null;
        });
    }

    /** Presses the key the printer binds to the command; the handling runs later on the event thread. */
    static void press(KTSCommand command) {
        // Tries key codes 1 to 1023 with no modifiers and presses the first one the printer maps
        // to the command. If none is mapped, it fails with an AssertionError.
        for (int code = 1; code < 1024; code++) {
            if (command.equals(KTSMate.getLocalPrinter().getCommandForChar(code, 0))) {
                KeyEvent key = new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
                SwingUtilities.invokeLater(() -> KTSMate.getKtsCommand().dispatchKeyEvent(key));
                return;
            }
        }
        throw new AssertionError("No key for " + command);
    }

    /**
     * Blocks until the work has run. It cannot be called from the event thread itself, where
     * invokeAndWait throws an Error. Any Exception, including a runtime one, is rethrown on the
     * calling thread.
     */
    public static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Waits, up to 10 s, until the condition holds on the event thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked on the event thread every 50 ms. The timeout fails only after a
        // check has come back false past the 10-second deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** A dialog on the screen, or null. */
    public static JDialog shownDialog() {
        // Returns the first showing JDialog in the order Window.getWindows gives.
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JDialog) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** Whether a label under the container reads the text. */
    public static boolean shows(Container in, String text) {
        for (Component c : in.getComponents()) {
            // && binds tighter than ||, so a match is either a label with exactly this text or any
            // container below which one is found. A JLabel is itself a Container, so its children
            // are searched too.
            if (c instanceof JLabel && text.equals(((JLabel) c).getText()) || c instanceof Container && shows((Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    /** The first component of the type, with the name when one is given, under the container. */
    public static <T extends Component> T find(Container in, Class<T> type, String name) {
        // Searches depth-first, checking each component before its children. A null name matches
        // any component of the type, and null is returned when nothing matches.
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
