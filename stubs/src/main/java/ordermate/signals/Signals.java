// Stand-in for the platform's signal factory: builds StandardSignals with the given argument types.
package ordermate.signals;

public class Signals {

    public static Signal createSignal() {
        return new StandardSignal();
    }

    public static <A> Signal<A, ?, ?, ?, ?> createSignal(Class<A> a, String aName) {
        return new StandardSignal(a);
    }

    public static <A, B> Signal<A, B, ?, ?, ?> createSignal(Class<A> a, String aName, Class<B> b, String bName) {
        return new StandardSignal(a, b);
    }
}
