// Stand-in for the platform's memory log: logs the heap use of this instance every interval on a
// daemon timer.
package ordermate.startup;

import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;

public class MemoryLog extends AbstractTask {

    private static final long MB = 1024 * 1024;

    private final String identifier;
    private final long delayMillis;

    public MemoryLog(String identifier, long delayMillis) {
        this.identifier = identifier;
        this.delayMillis = delayMillis;
    }

    @Override
    public String getName() {
        return "Starting the memory log";
    }

    @Override
    protected void performTask() throws Exception {
        new Timer("MemoryLog " + identifier, true).schedule(new TimerTask() {
            @Override
            public void run() {
                Runtime rt = Runtime.getRuntime();
                long used = rt.totalMemory() - rt.freeMemory();
                OrderMate.LOG.info(identifier + " memory: used " + used / MB + " MB, allocated " + rt.totalMemory() / MB
                        + " MB, max " + rt.maxMemory() / MB + " MB");
            }
        }, 0, delayMillis);
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
