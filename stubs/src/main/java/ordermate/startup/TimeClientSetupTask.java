// Stand-in for the platform's time client: compares this machine's clock with the server's and logs
// the difference (docket times are taken from this machine's clock).
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;

public class TimeClientSetupTask extends AbstractTask {

    @Override
    public String getName() {
        return "Checking the clock";
    }

    @Override
    protected void performTask() throws Exception {
        try {
            long offset = PersistenceManager.getServerConnection().getTime() - System.currentTimeMillis();
            OrderMate.LOG.info("The server's clock is " + offset + " ms ahead of this one");
        } catch (IllegalStateException ex) {
            OrderMate.LOG.warn("Cannot read the server's clock", ex);
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
