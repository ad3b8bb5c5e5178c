// Stand-in for the platform's service that runs tasks sent by the server on a terminal. The server
// stand-in sends none, so there is nothing to register.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

public class InitExecuteTaskLocalService extends AbstractTask {

    @Override
    public String getName() {
        return "Task service";
    }

    @Override
    protected void performTask() throws Exception {
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
