// Stand-in for the platform's option group (a row of INVENTORYOPTIONGROUP), such as "Cooking",
// listed by its sequence.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.Sequenced;

public class InventoryOptionGroup extends PersistentObject implements Sequenced {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<Integer> SEQUENCE;
    }

    private String label;
    private int sequence;

    public Props getProperties() {
        return Properties;
    }

    public String getLabel() {
        return label;
    }

    public int getSequence() {
        return sequence;
    }
}
