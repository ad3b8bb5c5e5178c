// Stand-in for the platform's task base: a named unit of work that reports its progress steps.
package au.com.ordermate.guicore.task;

import ordermate.OrderMate;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class AbstractTask implements Runnable {

    /** Emits the number of progress steps done so far. */
    public final Signal<Integer, ?, ?, ?, ?> progress = Signals.createSignal(Integer.class, "steps");
    public final Signal<String, ?, ?, ?, ?> statusMessage = Signals.createSignal(String.class, "message");

    CompositeTask parent;
    private int stepsDone;
    private boolean hasRun;

    public abstract String getName();

    protected abstract void performTask() throws Exception;

    /** The number of emitProgress calls that performTask makes. */
    protected abstract int getTotalSubTasks();

    /** Runs the task on the calling thread. */
    public void runLocal() throws Exception {
        performTask();
        hasRun = true;
    }

    /** Runs the task on the calling thread, logging a failure instead of throwing it. */
    public void run() {
        try {
            runLocal();
        } catch (Exception ex) {
            OrderMate.LOG.warn("Task " + getName() + " failed", ex);
        }
    }

    public boolean hasRun() {
        return hasRun;
    }

    /** Counts a step; a task inside a composite counts it there, the top-level task emits the running total. */
    protected void emitProgress() {
        stepsDone++;
        if (parent != null) {
            parent.emitProgress();
        } else {
            progress.emit(Math.min(stepsDone, getTotalSubTasks()));
        }
    }
}
