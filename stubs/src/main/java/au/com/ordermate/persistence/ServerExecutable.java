// Stand-in for the platform's server-side executable: sent to the server by
// PersistenceManager.getServerConnection().runSync and run there against the server's database.
package au.com.ordermate.persistence;

import java.io.Serializable;

public interface ServerExecutable extends Serializable {

    /** Runs on the server, where PersistenceManager reads and writes the server's own database. */
    Object execute() throws Exception;
}
