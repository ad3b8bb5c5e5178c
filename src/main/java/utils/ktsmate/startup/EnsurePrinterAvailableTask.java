/*
 * Startup task that polls for the local KTS printer, pausing one second between attempts. It
 * returns as soon as a printer is found and throws IllegalArgumentException after the last failed
 * attempt.
 */
package utils.ktsmate.startup;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

import utils.ktsmate.KTSMate;

public class EnsurePrinterAvailableTask extends AbstractTask {

    private int NUM_RETRIES = 60;
    private long DELAY = 1000l;

    @Override
    public String getName() {
        return "Printer availability check";
    }

    @Override
    protected void performTask() throws Exception {
        waitOnPrinter();
    }

    private void waitOnPrinter() throws IllegalArgumentException {
        for (int i = 0; i <= NUM_RETRIES; i++) {
            try {
                // An exception from the lookup is logged and treated like a missing printer, so
                // the loop keeps retrying.
                if (KTSMate.getLocalPrinter() != null) {
                    return;
                } else {
                    OrderMateLog.LOG.warn("KTSDocketPrinter is not available, trying again");
                }
            } catch (Exception ex) {
                OrderMate.LOG.error("Cannot call KTSMate.getLocalPrinter. Servermate up?", ex);
            }
            try {
                Thread.sleep(DELAY);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            // With NUM_RETRIES at 60, i runs from 0 to 60, giving 61 checks and about 61 seconds
            // of sleeping before this throws.
            if (i == NUM_RETRIES) {
                throw new IllegalArgumentException("Cannot initiate Printer, none available in the database.");
            }
        }
    }

    @Override
    protected int getTotalSubTasks() {
        // No progress steps are declared, and this task never calls emitProgress.
        return 0;
    }
}
