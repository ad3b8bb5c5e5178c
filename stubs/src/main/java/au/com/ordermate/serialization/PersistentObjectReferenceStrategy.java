// Stand-in for the platform's persistent-object reference strategy: saved database rows are
// written as their id and read back through the object resolver of the IO.
package au.com.ordermate.serialization;

import au.com.ordermate.persistence.PersistentObjectI;

public class PersistentObjectReferenceStrategy implements ReferenceStrategy {

    private final PropertiedObjectIO<?> io;

    public PersistentObjectReferenceStrategy(PropertiedObjectIO<?> io) {
        this.io = io;
    }

    public Object getReference(Object value) {
        return value instanceof PersistentObjectI ? ((PersistentObjectI) value).getID() : null;
    }

    public Object resolveReference(Class<?> type, Object key) {
        return io.getObjResolver().resolve(type, key);
    }
}
