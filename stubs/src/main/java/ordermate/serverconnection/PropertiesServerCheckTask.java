// Stand-in for the platform's server properties check: loads the site-wide system properties that
// later tasks read, and reports a server that holds none.
package ordermate.serverconnection;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.database.misc.SystemProperty;
import ordermate.startup.OrderMateSetupException;

public class PropertiesServerCheckTask extends AbstractTask {

    @Override
    public String getName() {
        return "Checking the server's properties";
    }

    @Override
    protected void performTask() throws Exception {
        if (SystemProperty.getInstance() == null) {
            throw new OrderMateSetupException(this, "The server holds no system properties",
                    new String[]{"Set up the server's system properties"}, false);
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
