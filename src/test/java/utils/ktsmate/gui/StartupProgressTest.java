package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.CompositeTask;
import ordermate.startup.ConfigurationTask;
import ordermate.startup.OrderMateSetupException;
import standin.TestServer;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import utils.ktsmate.KTSMate;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.startup.CreateDocketDataProcessorTask;
import utils.ktsmate.startup.KTSJettyTask;
import zennerex.guikit.startup.LaFSetupTask;

/**
 * The splash's bar counts the steps that KTSMate's startup tasks declare, each task reports them all,
 * and startup goes on past a setup error without running finished tasks again.
 */
public class StartupProgressTest {

    /** Stands where KTSMate connects the splash. */
    public static class Bar {
        final List<Integer> steps = new ArrayList<Integer>();

        public void setProgress(int done) {
            steps.add(done);
        }
    }

    @Test
    public void theLookAndFeelAndWebTasksFillTheirPartOfTheBar() throws Exception {
        PosDocketsTest.display();
        // the look and feel is set up again on the event thread, as it is once installed
        FrameFixture.frame();
        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        String port = printer.getPort();
        // any free port for the web pages, which other tests serve on the printer's own
        printer.setPort("0");
        try {
            for (AbstractTask task : new AbstractTask[]{new LaFSetupTask(), new KTSJettyTask()}) {
                CompositeTask startup = new CompositeTask("Starting");
                startup.addTask(task);
                Bar bar = new Bar();
                startup.progress.connect(bar, "setProgress");
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        startup.runLocal();
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                });
                SwingUtilities.invokeAndWait(() -> { });
                List<Integer> all = new ArrayList<Integer>();
                for (int step = 1; step <= startup.getTotalSubTasks(); step++) {
                    all.add(step);
                }
                assertEquals(task.getName(), all, bar.steps);
            }
        } finally {
            printer.setPort(port);
        }
    }

    /** Records what a signal hands on, as the progress logger does. */
    public static class Names {
        final List<String> names = new ArrayList<String>();

        public void logProgress(String name) {
            names.add(name);
        }
    }

    /** As KTSMate.main does once the user chose to continue: the failed task is dropped, the rest run once. */
    @Test
    public void aNonFatalSetupErrorIsSkippedAndFinishedTasksDoNotRunAgain() throws Exception {
        TestServer.start();
        AbstractTask failing = new AbstractTask() {
            public String getName() {
                return "Failing";
            }

            protected void performTask() {
                throw new OrderMateSetupException(null, "Not now", new String[0], false);
            }

            protected int getTotalSubTasks() {
                return 0;
            }
        };
        ConfigurationTask config = new ConfigurationTask("../../KTSMateConfig.ini");
        // the docket data monitor refuses to be built twice
        CreateDocketDataProcessorTask monitor = new CreateDocketDataProcessorTask();
        CompositeTask startup = new CompositeTask("Starting");
        startup.addTask(config);
        startup.addTask(monitor);
        startup.addTask(failing);
        Names started = new Names();
        startup.taskStarted.connect(started, "logProgress");
        int failures = 0;
        while (!startup.hasRun()) {
            try {
                startup.runLocal();
            } catch (OrderMateSetupException ex) {
                assertSame(failing, ex.getFailedTask());
                startup.removeTask(ex.getFailedTask());
                failures++;
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, failures);
        assertEquals(Arrays.asList(config.getName(), monitor.getName(), "Failing"), started.names);
        assertNotNull(KTSMate.getListController());
    }
}
