// Stand-in for the platform's persistent base class: a row of the table named after the first
// class below this one. Its columns are the properties of the Props whose names match a column;
// foreign keys are Reference fields holding the id.
package au.com.ordermate.persistence;

import java.io.Serializable;

public abstract class PersistentObject implements PersistentObjectI, PropertiedObject, Serializable {

    private Long id;
    private boolean active = true;

    public static class Props extends PropertiedObject.Props {
        public Property<Long> ID;
        public Property<Boolean> ACTIVE;
    }

    public Long getID() {
        return id;
    }

    void setID(Long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public <T> T getPropertyValue(Property<T> prop) {
        return PropsHelper.getPropertyValue(this, prop);
    }

    /** Inserts the row when it has no id yet, otherwise updates it. */
    public void save() {
        PersistenceManager.save(this);
    }

    /** The same row: same table and id. Unsaved objects are only equal to themselves. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (id == null || !(other instanceof PersistentObject) || ((PersistentObject) other).id == null) {
            return false;
        }
        return id.equals(((PersistentObject) other).id)
                && PersistenceManager.tableOf(getClass()).equals(PersistenceManager.tableOf(other.getClass()));
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
