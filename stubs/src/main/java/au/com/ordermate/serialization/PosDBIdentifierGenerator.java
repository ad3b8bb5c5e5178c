// Stand-in for the platform's database-backed identifiers: a saved row is named by its class and
// database id, so two copies of one row are written and read back as one object; other objects
// are numbered in the order they are met.
package au.com.ordermate.serialization;

import au.com.ordermate.persistence.PersistentObjectI;

public class PosDBIdentifierGenerator implements IdentifierGenerator {

    private long next = 1;

    public String identify(Object obj) {
        if (obj instanceof PersistentObjectI && ((PersistentObjectI) obj).getID() != null) {
            return obj.getClass().getName() + "#" + ((PersistentObjectI) obj).getID();
        }
        return Long.toString(next++);
    }
}
