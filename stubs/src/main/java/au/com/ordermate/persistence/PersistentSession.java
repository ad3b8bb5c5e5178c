// Stand-in for the platform's persistent session: objects that arrive from another program begin a
// new session, in which rows cached for earlier ones (printers, courses, terminals, users) are read again.
package au.com.ordermate.persistence;

import java.util.Collection;

import au.com.ordermate.persistence.cache.CachedFKReference;

public class PersistentSession {

    public PersistentSession(Collection<?> arrived) {
        CachedFKReference.clearCache();
    }
}
