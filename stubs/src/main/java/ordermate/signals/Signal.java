// Stand-in for the platform's signal type: a receiver is connected by object and public method name.
package ordermate.signals;

public interface Signal<A, B, C, D, E> {

    void connect(Object target, String methodName);

    void disconnect(Object target);

    void disconnectAll();

    void emit();

    void emit(A a);

    void emit(A a, B b);
}
