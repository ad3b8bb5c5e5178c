// Stand-in for the platform's persistence client start-up: checks that the database of the server
// answers. The platform's two arguments tune a client cache that this stand-in does not have.
package au.com.ordermate.persistence;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.startup.OrderMateSetupException;

public class PersistenceClientSetupTask extends AbstractTask {

    public PersistenceClientSetupTask(boolean preload, int cacheSize) {
    }

    @Override
    public String getName() {
        return "Connecting to the database";
    }

    @Override
    protected void performTask() throws Exception {
        try {
            synchronized (PersistenceManager.class) {
                if (!PersistenceManager.connection().isValid(5)) {
                    throw new java.sql.SQLException("No answer");
                }
            }
        } catch (Exception ex) {
            throw new OrderMateSetupException(this, "The database of server " + PersistenceManager.firstServer()
                    + " does not answer", "Start the server, then start again", ex, false);
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
