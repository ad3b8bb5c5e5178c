// Stand-in for the platform's progress logger: logs each startup step as it starts.
package au.com.ordermate.guicore.task;

import ordermate.OrderMate;

public class ProgressLogger {

    public void logProgress(String taskName) {
        OrderMate.LOG.info("Startup: " + taskName);
    }
}
