// Stand-in for the platform's configured style sheet: CSS text kept in the database.
package ordermate.database.config;

import au.com.ordermate.persistence.PersistentObject;

public class ConfigStyleSheet extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> CSS;
    }

    private String css;

    public Props getProperties() {
        return Properties;
    }

    public String getCss() {
        return css;
    }
}
