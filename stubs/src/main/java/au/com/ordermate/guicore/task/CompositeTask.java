// Stand-in for the platform's composite task: runs its tasks in order and can resume after a
// failed task has been removed, without running finished tasks again.
package au.com.ordermate.guicore.task;

import java.util.ArrayList;
import java.util.List;

import ordermate.signals.Signal;
import ordermate.signals.Signals;
import ordermate.startup.OrderMateSetupException;

public class CompositeTask extends AbstractTask {

    /** Emitted by a top-level composite once every one of its tasks has been started. */
    public static final Signal allTasksStarted = Signals.createSignal();

    /** Emits the name of each task as it starts. */
    public final Signal<String, ?, ?, ?, ?> taskStarted = Signals.createSignal(String.class, "taskName");

    private final String name;
    private final List<AbstractTask> tasks = new ArrayList<AbstractTask>();

    public CompositeTask(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void addTask(AbstractTask task) {
        task.parent = this;
        tasks.add(task);
    }

    public void removeTask(AbstractTask task) {
        tasks.remove(task);
    }

    @Override
    public int getTotalSubTasks() {
        int total = 0;
        for (AbstractTask task : tasks) {
            total += task.getTotalSubTasks();
        }
        return total;
    }

    @Override
    public boolean hasRun() {
        for (AbstractTask task : tasks) {
            if (!task.hasRun()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the tasks that have not run yet; a failure names the task it came from. */
    @Override
    protected void performTask() throws Exception {
        for (AbstractTask task : new ArrayList<AbstractTask>(tasks)) {
            if (task.hasRun()) {
                continue;
            }
            taskStarted.emit(task.getName());
            try {
                task.runLocal();
            } catch (OrderMateSetupException ex) {
                if (ex.getFailedTask() == null) {
                    ex.setFailedTask(task);
                }
                throw ex;
            }
        }
        if (parent == null) {
            allTasksStarted.emit();
        }
    }
}
