// Stand-in for the platform's thread-local signal: receivers run on the emitting thread.
package ordermate.signals;

public class ThreadLocalSignal<T> extends StandardSignal<T, Object, Object, Object, Object> {

    public ThreadLocalSignal(Class<T> argType) {
        super(argType);
    }

    @Override
    protected void deliver(Runnable delivery) {
        delivery.run();
    }
}
