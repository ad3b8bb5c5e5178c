// Stand-in for the platform's foreign-key reference: holds the id of a row and loads it through
// PersistenceManager. With collapseOnSerialize, Java serialization writes the id alone.
package au.com.ordermate.persistence;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class FKReference<T> implements Reference<T> {

    private final Class<T> type;
    private Long id;
    private T object;
    private boolean collapseOnSerialize;

    public FKReference(Class<T> type) {
        this.type = type;
    }

    public FKReference<T> collapseOnSerialize(boolean collapse) {
        this.collapseOnSerialize = collapse;
        return this;
    }

    public synchronized T get() {
        if (object == null && id != null) {
            object = load(id);
        }
        return object;
    }

    public synchronized void set(T value) {
        object = value;
        id = value == null ? null : ((PersistentObjectI) value).getID();
    }

    /** Points the reference at a row by id, as read from the database. */
    public synchronized void setID(Long id) {
        if (this.id == null || !this.id.equals(id)) {
            object = null;
        }
        this.id = id;
    }

    public synchronized Long getID() {
        if (id == null && object != null) {
            id = ((PersistentObjectI) object).getID();
        }
        return id;
    }

    public synchronized void collapse() {
        if (getID() != null) {
            object = null;
        }
    }

    public Class<T> getType() {
        return type;
    }

    protected T load(Long id) {
        return PersistenceManager.getByID(id, type);
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        getID();
        T held = object;
        if (collapseOnSerialize && id != null) {
            object = null;
        }
        try {
            out.defaultWriteObject();
        } finally {
            object = held;
        }
    }
}
