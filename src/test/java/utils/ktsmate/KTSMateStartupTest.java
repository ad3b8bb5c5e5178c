/*
 * Runs KTSMate.main on its own thread against the test server with every site setting switched
 * off, answers the startup question it raises, and checks that the display came up. Settings are
 * switched back on before Yes is clicked, so the rest of startup can go on. The test then waits
 * for main to end. It checks that the frame shows, SimpleRMI is initialised and the local printer
 * holds the RMI share port.
 */
package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static utils.ktsmate.gui.FrameFixture.find;
import static utils.ktsmate.gui.FrameFixture.onEdt;
import static utils.ktsmate.gui.FrameFixture.shownDialog;
import static utils.ktsmate.gui.FrameFixture.shows;
import static utils.ktsmate.gui.FrameFixture.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.simplermi.SimpleRMI;
import standin.TestServer;

/** KTSMate.main runs its whole startup against the server. */
public class KTSMateStartupTest {

    /** A server without site settings: startup asks, and on Yes goes on without running finished tasks again. */
    @Test
    public void mainStartsTheDisplayPastANonFatalErrorAndSharesItsPrinter() throws Exception {
        TestServer.start();
        // the program reads its settings from the working directory
        Files.copy(new File("../../KTSMateConfig.ini").toPath(), new File("KTSMateConfig.ini").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // With no active row in SYSTEMPROPERTY, startup hits an error and asks "Continue startup?"
        // in a dialog.
        PersistenceManager.execute("UPDATE SYSTEMPROPERTY SET ACTIVE = FALSE");
        Thread main = new Thread(() -> KTSMate.main(new String[0]));
        main.start();
        JDialog[] asked = new JDialog[1];
        // The dialog is kept in a one-element array so the lambda can assign it.
        waitFor(() -> (asked[0] = shownDialog()) != null);
        assertTrue(onEdt(() -> shows(asked[0].getContentPane(), "Continue startup?")));
        PersistenceManager.execute("UPDATE SYSTEMPROPERTY SET ACTIVE = TRUE");
        JButton yes = find(asked[0].getContentPane(), JButton.class, "okButton");
        // The click is queued on the event thread; the ok button emits ok, which closes the
        // blocking popup and lets main carry on.
        SwingUtilities.invokeLater(yes::doClick);
        // Waits at most 30 seconds; the next assert fails if main is still running.
        main.join(30000);
        assertFalse("startup did not finish", main.isAlive());
        // The empty task flushes events queued so far, so the frame's state has settled before it
        // is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(onEdt(() -> KTSMate.getFrame().isShowing()));
        assertTrue(SimpleRMI.isInitialized());
        assertEquals(Integer.valueOf(SimpleRMI.getSharePort()), KTSMate.getLocalPrinter().getRmiPort());
    }
}
