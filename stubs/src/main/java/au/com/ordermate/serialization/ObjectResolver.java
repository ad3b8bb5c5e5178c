// Stand-in for the platform's object resolver of PropertiedObjectIO: finds the object that a
// reference written to a stream stands for.
package au.com.ordermate.serialization;

public interface ObjectResolver {

    /** The object of the given class with the given key, or null when there is none. */
    Object resolve(Class<?> type, Object key);
}
