// Stand-in for the platform's persistent-object contract: a database row with a Long id
// (null until it is first saved).
package au.com.ordermate.persistence;

public interface PersistentObjectI {

    Long getID();
}
