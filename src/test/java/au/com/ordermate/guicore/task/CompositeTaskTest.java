package au.com.ordermate.guicore.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ordermate.startup.OrderMateSetupException;

/** The startup loop of KTSMate.main: run, drop a task that failed non-fatally, run again. */
public class CompositeTaskTest {

    static class Step extends AbstractTask {
        final String name;
        final int steps;
        RuntimeException failure;
        int runs;

        Step(String name, int steps, RuntimeException failure) {
            this.name = name;
            this.steps = steps;
            this.failure = failure;
        }

        public String getName() {
            return name;
        }

        protected void performTask() {
            runs++;
            for (int i = 0; i < steps; i++) {
                emitProgress();
            }
            if (failure != null) {
                throw failure;
            }
        }

        protected int getTotalSubTasks() {
            return steps;
        }
    }

    /** Stands where the splash and the progress logger are connected. */
    public static class Recorder {
        final List<Integer> progress = new ArrayList<Integer>();
        final List<String> messages = new ArrayList<String>();

        public void setProgress(int steps) {
            progress.add(steps);
        }

        public void setMessage(String message) {
            messages.add(message);
        }
    }

    @Test
    public void failedTaskIsRemovedAndTheRestRunsOnceWithCumulativeProgress() throws Exception {
        CompositeTask startup = new CompositeTask("Starting");
        Step first = new Step("first", 2, null);
        Step warning = new Step("warning", 0, new OrderMateSetupException(null, "warn", new String[0], false));
        Step last = new Step("last", 1, null);
        startup.addTask(first);
        startup.addTask(warning);
        startup.addTask(last);
        assertEquals(3, startup.getTotalSubTasks());
        Recorder splash = new Recorder();
        startup.progress.connect(splash, "setProgress");
        startup.taskStarted.connect(splash, "setMessage");

        int failures = 0;
        while (!startup.hasRun()) {
            try {
                startup.runLocal();
            } catch (OrderMateSetupException ex) {
                failures++;
                assertSame(warning, ex.getFailedTask());
                assertFalse(ex.isFatal());
                startup.removeTask(ex.getFailedTask());
            }
        }
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(1, failures);
        assertEquals(1, first.runs);
        assertEquals(1, last.runs);
        assertEquals(Arrays.asList("first", "warning", "last"), splash.messages);
        assertEquals(Arrays.asList(1, 2, 3), splash.progress);
        assertTrue(startup.hasRun());
    }

    @Test
    public void fatalFailureStopsTheRunAndKeepsLaterTasksUnrun() throws Exception {
        CompositeTask startup = new CompositeTask("Starting");
        Step broken = new Step("broken", 1, new OrderMateSetupException(null, "stop", new String[0], true));
        Step after = new Step("after", 1, null);
        startup.addTask(broken);
        startup.addTask(after);
        try {
            startup.runLocal();
            fail();
        } catch (OrderMateSetupException ex) {
            assertTrue(ex.isFatal());
            assertSame(broken, ex.getFailedTask());
        }
        assertEquals(0, after.runs);
        assertFalse(startup.hasRun());
    }
}
