// Stand-in for the platform's gateway: a queue that one worker thread empties in FIFO order, giving
// each item to the processor and its outcome to the notifier. It never retries by itself.
package au.com.ordermate.gateway;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ordermate.OrderMate;

public class Gateway<T> {

    private static final int CAPACITY = 1000;

    private final GatewayProcessor<T> processor;
    private final GatewayNotifier<T> notifier;
    private final BlockingQueue<T> queue = new LinkedBlockingQueue<T>(CAPACITY);
    /** How long putIntoQueue waits for room in a full queue; 0 waits as long as it takes. */
    private int putTimeout;
    private Thread worker;

    public Gateway(GatewayProcessor<T> processor, GatewayNotifier<T> notifier) {
        this.processor = processor;
        this.notifier = notifier;
    }

    public void setPutTimeout(int millis) {
        putTimeout = millis;
    }

    /** Starts the worker; items queued before are processed then. */
    public synchronized void startService() {
        if (worker != null) {
            return;
        }
        worker = new Thread("Gateway " + processor.getClass().getSimpleName()) {
            @Override
            public void run() {
                while (true) {
                    try {
                        process(queue.take());
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    /** False when the queue stayed full for the put timeout, or the wait was interrupted. */
    public boolean putIntoQueue(T item) {
        try {
            if (putTimeout <= 0) {
                queue.put(item);
                return true;
            }
            return queue.offer(item, putTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void process(T item) {
        boolean success;
        try {
            success = processor.processIncoming(item);
        } catch (RuntimeException ex) {
            OrderMate.LOG.warn("Gateway processing failed for " + item, ex);
            success = false;
        }
        try {
            notifier.notifyProcess(item, success);
        } catch (RuntimeException ex) {
            OrderMate.LOG.warn("Gateway notification failed for " + item, ex);
        }
    }
}
