// Stand-in for the platform's default signal: receivers run at once on the Swing event thread, and
// an emit from any other thread is handed to the event thread of the stored AppContext.
package ordermate.signals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;

import org.apache.commons.lang.ClassUtils;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class StandardSignal<A, B, C, D, E> implements Signal<A, B, C, D, E> {

    private static AppContext appContext;

    private final Class<?>[] argTypes;
    private final List<Receiver> receivers = new ArrayList<Receiver>();

    public StandardSignal(Class<?>... argTypes) {
        this.argTypes = argTypes;
    }

    public static void setAppContext(AppContext context) {
        appContext = context;
    }

    public void connect(Object target, String methodName) {
        List<Method> methods = new ArrayList<Method>();
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() <= argTypes.length) {
                methods.add(m);
            }
        }
        if (methods.isEmpty()) {
            OrderMate.LOG.warn("Signal receiver " + target.getClass().getName() + "." + methodName + " not found");
            return;
        }
        synchronized (receivers) {
            receivers.add(new Receiver(target, methods));
        }
    }

    public void disconnect(Object target) {
        synchronized (receivers) {
            for (Iterator<Receiver> it = receivers.iterator(); it.hasNext();) {
                if (it.next().target == target) {
                    it.remove();
                }
            }
        }
    }

    public void disconnectAll() {
        synchronized (receivers) {
            receivers.clear();
        }
    }

    public void emit() {
        fire();
    }

    public void emit(A a) {
        fire(a);
    }

    public void emit(A a, B b) {
        fire(a, b);
    }

    private void fire(final Object... args) {
        final List<Receiver> current;
        synchronized (receivers) {
            current = new ArrayList<Receiver>(receivers);
        }
        Runnable delivery = new Runnable() {
            public void run() {
                for (Receiver r : current) {
                    r.invoke(args);
                }
            }
        };
        deliver(delivery);
    }

    /** Runs the delivery on the event thread; ThreadLocalSignal runs it on the emitting thread. */
    protected void deliver(Runnable delivery) {
        if (SwingUtilities.isEventDispatchThread()) {
            delivery.run();
        } else if (appContext != null) {
            SunToolkit.invokeLaterOnAppContext(appContext, delivery);
        } else {
            SwingUtilities.invokeLater(delivery);
        }
    }

    private static final class Receiver {
        final Object target;
        final List<Method> methods;

        Receiver(Object target, List<Method> methods) {
            this.target = target;
            this.methods = methods;
        }

        /** Calls the overload taking the most of the emitted arguments that fit its parameters. */
        void invoke(Object[] args) {
            Method best = null;
            for (Method m : methods) {
                if (m.getParameterCount() <= args.length && accepts(m, args)
                        && (best == null || m.getParameterCount() > best.getParameterCount())) {
                    best = m;
                }
            }
            if (best == null) {
                OrderMate.LOG.warn("No receiver " + methods.get(0) + " accepts the emitted arguments");
                return;
            }
            Object[] callArgs = new Object[best.getParameterCount()];
            System.arraycopy(args, 0, callArgs, 0, callArgs.length);
            try {
                best.invoke(target, callArgs);
            } catch (InvocationTargetException ex) {
                Throwable cause = ex.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }

        private static boolean accepts(Method m, Object[] args) {
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < types.length; i++) {
                Class<?> t = ClassUtils.primitiveToWrapper(types[i]);
                if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
