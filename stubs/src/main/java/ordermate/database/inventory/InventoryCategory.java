// Stand-in for the platform's menu category (a row of INVENTORYCATEGORY), listed by its sequence.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.Sequenced;

public class InventoryCategory extends PersistentObject implements Sequenced {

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

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return label;
    }
}
