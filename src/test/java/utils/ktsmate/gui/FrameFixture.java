package utils.ktsmate.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.startup.ConfigurationTask;

import standin.TestServer;

import utils.ktsmate.KTSMate;
import utils.ktsmate.startup.CreateMilestonesTask;
import utils.ktsmate.startup.MakeKTSFrameTask;

import zennerex.guikit.startup.LaFSetupTask;

/** The display's window as KTSMate's startup tasks build it, over the stand-in server; built once. */
final class FrameFixture {

    private static KTSFrame frame;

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

    /** Presses the key the printer binds to the command; the handling runs later on the event thread. */
    static void press(KTSCommand command) {
        for (int code = 1; code < 1024; code++) {
            if (command.equals(KTSMate.getLocalPrinter().getCommandForChar(code, 0))) {
                KeyEvent key = new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
                SwingUtilities.invokeLater(() -> KTSMate.getKtsCommand().dispatchKeyEvent(key));
                return;
            }
        }
        throw new AssertionError("No key for " + command);
    }

    static <T> T onEdt(Callable<T> work) throws Exception {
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
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The first component of the type, with the name when one is given, under the container. */
    static <T extends Component> T find(Container in, Class<T> type, String name) {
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
