// Stand-in for the platform's terminal manager start-up. Remote management of terminals is the
// platform's server-side service, which the server stand-in does not provide; this task names the
// terminal in the log.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;

public class ManagerStartupTask extends AbstractTask {

    private final String terminalTypeName;

    public ManagerStartupTask(String terminalTypeName) {
        this.terminalTypeName = terminalTypeName;
    }

    @Override
    public String getName() {
        return "Starting " + terminalTypeName;
    }

    @Override
    protected void performTask() throws Exception {
        OrderMate.LOG.info("Terminal type: " + terminalTypeName);
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
