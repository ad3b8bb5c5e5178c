// Stand-in for the platform's remote reboot service of a terminal. The server stand-in commands no
// terminals, so there is nothing to register.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

public class InitRebootTerminalServiceTask extends AbstractTask {

    @Override
    public String getName() {
        return "Reboot service";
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
