// Stand-in for the platform's KTS property: a row of a printer's settings that styles, shows or
// hides a part of a docket (key), saying what its value does (type).
package ordermate.database.hardware.physical.kts;

import au.com.ordermate.persistence.PersistentObject;

public class KTSProperty extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> KEY;
        public Property<KTSPropertyType> TYPE;
        public Property<String> VALUE;
    }

    private String key;
    private KTSPropertyType type;
    private String value;

    public Props getProperties() {
        return Properties;
    }

    public String getKey() {
        return key;
    }

    public KTSPropertyType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
