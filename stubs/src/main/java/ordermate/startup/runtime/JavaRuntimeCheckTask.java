// Stand-in for the platform's Java runtime check: warns, without stopping startup, when the running
// Java is not the release the product is tested on.
package ordermate.startup.runtime;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.startup.OrderMateSetupException;

public class JavaRuntimeCheckTask extends AbstractTask {

    /** The Java feature release the product is tested on. */
    static final int TESTED_JAVA = 17;

    private final String productName;

    public JavaRuntimeCheckTask(String productName) {
        this.productName = productName;
    }

    @Override
    public String getName() {
        return "Checking the Java runtime";
    }

    @Override
    protected void performTask() throws Exception {
        if (Runtime.version().feature() != TESTED_JAVA) {
            throw new OrderMateSetupException(this, productName + " is tested on Java " + TESTED_JAVA
                    + ", but runs on Java " + System.getProperty("java.version") + " from " + System.getProperty("java.home"),
                    new String[]{"Run " + productName + " with Java " + TESTED_JAVA}, false);
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
