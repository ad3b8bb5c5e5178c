// Stand-in for the platform's experimental feature switches: a named value in the database.
package ordermate.database.config;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class ExperimentalFeature extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> VALUE;
    }

    private String value;

    public Props getProperties() {
        return Properties;
    }

    /** The active feature of that name, or null when there is none. */
    public static ExperimentalFeature find(String name) {
        return PersistenceManager.getObject(ExperimentalFeature.class,
                "SELECT * FROM EXPERIMENTALFEATURE WHERE NAME = ? AND ACTIVE = TRUE", new Object[]{name});
    }

    /** The value as a boolean, or the default when it has none. */
    public boolean getBooleanValue(boolean defaultValue) {
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
