// Stand-in for the platform's resolver of written persistent objects: loads the row by its id.
package ordermate.database;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.serialization.ObjectResolver;

public class PersistentObjectResolver implements ObjectResolver {

    public Object resolve(Class<?> type, Object key) {
        return PersistenceManager.getByID(((Number) key).longValue(), type);
    }
}
