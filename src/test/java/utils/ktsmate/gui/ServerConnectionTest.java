package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import au.com.ordermate.guicore.task.CompositeTask;
import ordermate.OrderMate;
import ordermate.startup.ServerConnectionSetupTask;
import standin.TestServer;

public class ServerConnectionTest {

    /** The program's connection screen; the test keeps hold of the one the task builds. */
    public static class Screen extends KTSConnectionScreen {
        static volatile Screen built;

        public Screen() {
            built = this;
        }
    }

    /** Records the version warning, whose program form ends this JVM with a restart. */
    public static class WarningScreen extends KTSConnectionScreen {
        static final BlockingQueue<String> warnings = new LinkedBlockingQueue<String>();

        @Override
        public void displayVersionWarningDialog(String serverVersion) {
            warnings.add(serverVersion);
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
            TestServer.restart(OrderMate.VERSION);
        }
        FrameFixture.waitFor(() -> !screen.isShowing());
    }

    @Test
    public void serverOfAnotherVersionBringsUpTheWarning() throws Exception {
        TestServer.start();
        TestServer.stop();
        TestServer.restart("0.0-other");
        try {
            new ServerConnectionSetupTask(WarningScreen.class, null, true).runLocal();
            assertEquals("0.0-other", WarningScreen.warnings.poll(10, TimeUnit.SECONDS));
        } finally {
            TestServer.stop();
            TestServer.restart(OrderMate.VERSION);
        }
    }
}
