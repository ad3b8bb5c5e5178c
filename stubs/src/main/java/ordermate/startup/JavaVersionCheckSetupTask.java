// Stand-in for the platform's Java version check: startup stops when the running Java is older
// than the one the program is built for.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

public class JavaVersionCheckSetupTask extends AbstractTask {

    /** The Java feature release the program is compiled for. */
    static final int REQUIRED_JAVA = 17;

    @Override
    public String getName() {
        return "Checking the Java version";
    }

    @Override
    protected void performTask() throws Exception {
        int running = Runtime.version().feature();
        if (running < REQUIRED_JAVA) {
            throw new OrderMateSetupException(this, "Java " + REQUIRED_JAVA + " or newer is needed; this is Java "
                    + System.getProperty("java.version"), new String[]{"Install Java " + REQUIRED_JAVA}, true);
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
