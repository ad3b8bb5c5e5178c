package ordermate.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import sun.awt.AppContext;

public class SignalWiringTest {

    public static class Receiver {
        volatile int value;
        volatile boolean onEventThread;

        public void setProgress(int steps) {
            value = steps;
            onEventThread = SwingUtilities.isEventDispatchThread();
        }
    }

    @Test
    public void emitFromAnotherThreadReachesTheNamedReceiverOnTheEventThread() throws Exception {
        // As KTSMate.main does before any task is built.
        StandardSignal.setAppContext(AppContext.getAppContext());
        final Signal<Integer, ?, ?, ?, ?> signal = Signals.createSignal(Integer.class, "steps");
        Receiver receiver = new Receiver();
        signal.connect(receiver, "setProgress");

        emitFromWorker(signal, 7);
        assertEquals(7, receiver.value);
        assertTrue(receiver.onEventThread);

        signal.disconnect(receiver);
        emitFromWorker(signal, 8);
        assertEquals(7, receiver.value);
    }

    private static void emitFromWorker(final Signal<Integer, ?, ?, ?, ?> signal, final int value) throws Exception {
        Thread worker = new Thread(() -> signal.emit(value));
        worker.start();
        worker.join();
        SwingUtilities.invokeAndWait(() -> { });
    }
}
