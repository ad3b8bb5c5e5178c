package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.CompositeTask;
import utils.ktsmate.KTSMate;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.startup.KTSJettyTask;
import zennerex.guikit.startup.LaFSetupTask;

/**
 * The splash's bar counts the steps that KTSMate's startup tasks declare, and each task reports them all.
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
        String port = KTSMate.getLocalPrinter().getPort();
        // any free port for the web pages, which other tests serve on the printer's own
        FrameFixture.printerSetting("PORT", "0");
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
            FrameFixture.printerSetting("PORT", port);
        }
    }
}
