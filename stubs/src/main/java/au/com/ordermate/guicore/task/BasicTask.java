// Stand-in for the platform's basic task: a named task that runs a Runnable.
package au.com.ordermate.guicore.task;

public class BasicTask extends AbstractTask {

    private final String name;
    private final int totalSubTasks;
    private final Runnable work;

    public BasicTask(String name, int totalSubTasks, Runnable work) {
        this.name = name;
        this.totalSubTasks = totalSubTasks;
        this.work = work;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void performTask() throws Exception {
        work.run();
        for (int i = 0; i < totalSubTasks; i++) {
            emitProgress();
        }
    }

    @Override
    protected int getTotalSubTasks() {
        return totalSubTasks;
    }
}
