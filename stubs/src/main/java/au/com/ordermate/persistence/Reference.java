// Stand-in for the platform's lazy reference to a persistent object: keeps the id, loads on demand.
package au.com.ordermate.persistence;

import java.io.Serializable;

public interface Reference<T> extends Serializable {

    T get();

    void set(T value);

    /** Drops the loaded object; the next get loads it again by id. */
    void collapse();

    Long getID();
}
