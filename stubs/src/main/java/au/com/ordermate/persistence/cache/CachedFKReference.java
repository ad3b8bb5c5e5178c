// Stand-in for the platform's cached reference: like FKReference, but rows are loaded once per
// class and id and shared from a cache (used for settings-like rows such as printers and courses).
package au.com.ordermate.persistence.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;

public class CachedFKReference<T> extends FKReference<T> {

    private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    public CachedFKReference(Class<T> type) {
        super(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T load(Long id) {
        String key = getType().getName() + "#" + id;
        Object found = cache.get(key);
        if (found == null) {
            found = PersistenceManager.getByID(id, getType());
            if (found != null) {
                cache.put(key, found);
            }
        }
        return (T) found;
    }

    /** Forgets the cached rows, so the next load reads the database again. */
    public static void clearCache() {
        cache.clear();
    }
}
