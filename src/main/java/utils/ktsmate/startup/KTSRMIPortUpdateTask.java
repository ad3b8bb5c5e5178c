/*
 * Startup task that copies the SimpleRMI share port onto the local printer record and saves it,
 * but only when SimpleRMI is initialized; otherwise it only logs a warning. In both cases it
 * reports its one progress step.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;

import utils.ktsmate.KTSMate;

public class KTSRMIPortUpdateTask extends AbstractTask {

    @Override
    public String getName() {
        return "KTS RMI Port Update Task";
    }

    @Override
    protected void performTask() {
        final KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        if (SimpleRMI.isInitialized()) {
            printer.setRmiPort(SimpleRMI.getSharePort());
            printer.save();
            OrderMate.LOG.info("Setting the port in the registry to " + printer.getRmiPort());
        } else {
            OrderMate.LOG.warn("Not setting the port in the registry - RMI not started");
        }

        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }

}
