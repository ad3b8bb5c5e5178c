// Stand-in for the platform's POS user: a row of USER, shown by name.
package ordermate.database.users;

import au.com.ordermate.persistence.PersistentObject;

public class User extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> NAME;
    }

    private String name;

    public Props getProperties() {
        return Properties;
    }

    @Override
    public String toString() {
        return name;
    }
}
