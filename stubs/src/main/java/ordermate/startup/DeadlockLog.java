// Stand-in for the platform's deadlock log: a daemon timer asks the JVM for deadlocked threads and
// logs each newly deadlocked thread with its stack.
package ordermate.startup;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;

public class DeadlockLog extends AbstractTask {

    private static final long CHECK_INTERVAL = 60000;

    private final String identifier;
    /** Threads already reported; a deadlock lasts, so each thread is logged once. */
    private final Set<Long> reported = new HashSet<Long>();

    public DeadlockLog(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getName() {
        return "Starting the deadlock log";
    }

    @Override
    protected void performTask() throws Exception {
        final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        new Timer("DeadlockLog " + identifier, true).schedule(new TimerTask() {
            @Override
            public void run() {
                long[] ids = threads.findDeadlockedThreads();
                if (ids == null) {
                    return;
                }
                for (ThreadInfo info : threads.getThreadInfo(ids, true, true)) {
                    if (info != null && reported.add(info.getThreadId())) {
                        StringBuilder stack = new StringBuilder();
                        for (StackTraceElement element : info.getStackTrace()) {
                            stack.append("\n\tat ").append(element);
                        }
                        OrderMate.LOG.error(identifier + " deadlocked thread \"" + info.getThreadName() + "\" waits for "
                                + info.getLockName() + " held by \"" + info.getLockOwnerName() + "\"" + stack);
                    }
                }
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
