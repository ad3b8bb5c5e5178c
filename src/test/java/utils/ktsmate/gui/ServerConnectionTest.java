package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import au.com.ordermate.guicore.task.CompositeTask;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.startup.ServerConnectionSetupTask;
import standin.TestServer;
import utils.ktsmate.PosDocketsTest;

public class ServerConnectionTest {

    /** The program's connection screen; the test keeps hold of the one the task builds. */
    public static class Screen extends KTSConnectionScreen {
        /**
         * The task is given only the class, so the constructor records each instance it builds for
         * the test to reach.
         */
        static volatile Screen built;

        public Screen() {
            built = this;
        }
    }

    @Test
    public void disconnectionScreenShowsWhileTheServerIsGone() throws Exception {
        FrameFixture.frame();
        // No version check: this task's monitor outlives the test, and the program's warning restarts.
        new ServerConnectionSetupTask(Screen.class, null, false).runLocal();
        final Screen screen = Screen.built;
        CompositeTask.allTasksStarted.emit();
        TestServer.stop();
        try {
            FrameFixture.waitFor(() -> screen.isShowing());
        } finally {
            // Restarting in finally brings the server back even if the screen never shows; the
            // wait afterwards needs the screen to close once the server returns.
            TestServer.restart(OrderMate.VERSION);
        }
        FrameFixture.waitFor(() -> !screen.isShowing());
    }

    /** The program's warning, then, once it is answered, its restart from the server, whose exit the test traps. */
    @Test
    @SuppressWarnings("removal")
    public void serverOfAnotherVersionBringsUpTheWarningThenTheRestart() throws Exception {
        // the server's terminal, where the restart is fetched from
        PosDocketsTest.display();
        TestServer.stop();
        TestServer.restart("0.0-other");
        // The list is copy-on-write because log events can be added from other threads while the
        // test reads it.
        List<String> logged = new CopyOnWriteArrayList<String>();
        AppenderSkeleton log = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                logged.add(event.getRenderedMessage());
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }

            @Override
            public void close() {
            }
        };
        OrderMate.LOG.addAppender(log);
        KTSFrameTest.ExitTrap trap = new KTSFrameTest.ExitTrap();
        System.setSecurityManager(trap);
        try {
            new ServerConnectionSetupTask(KTSConnectionScreen.class, null, true).runLocal();
            JOptionPane[] warning = new JOptionPane[1];
            // The one-element array lets the lambda keep the pane it found for the checks below.
            FrameFixture.waitFor(() -> (warning[0] = shownOptionPane()) != null);
            assertTrue(String.valueOf(warning[0].getMessage()).contains("0.0-other"));
            // Setting OK_OPTION as the pane's value on the event thread answers the warning, which
            // lets the restart go ahead.
            SwingUtilities.invokeLater(() -> warning[0].setValue(JOptionPane.OK_OPTION));
            FrameFixture.waitFor(() -> trap.status != null);
            assertEquals(0, (int) trap.status);
            // The expected log line uses the resolved IP address of the first server.
            String server = InetAddress.getByName(PersistenceManager.firstServer()).getHostAddress();
            assertTrue(logged.toString(), logged.contains("Restarting KTSMate with http://" + server + "/webstart/ktsmate.jnlp"));
        } finally {
            OrderMate.LOG.removeAppender(log);
            System.setSecurityManager(null);
            TestServer.stop();
            TestServer.restart(OrderMate.VERSION);
        }
    }

    private static JOptionPane shownOptionPane() {
        JDialog dialog = FrameFixture.shownDialog();
        return dialog == null ? null : FrameFixture.find(dialog.getContentPane(), JOptionPane.class, null);
    }
}
