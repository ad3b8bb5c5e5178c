// Stand-in for the platform's reference strategy of PropertiedObjectIO: which values are written
// as a key instead of their content, and what a key read back stands for.
package au.com.ordermate.serialization;

public interface ReferenceStrategy {

    /** The key written in place of the value, or null when the value is written in full. */
    Object getReference(Object value);

    /** The object that a key of the given class stands for, or null when it is gone. */
    Object resolveReference(Class<?> type, Object key);
}
