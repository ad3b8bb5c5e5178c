// Stand-in for the platform's menu option (a row of INVENTORYOPTION), such as "Medium Rare" of the
// group "Cooking"; options that are not printable stay off dockets.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.Sequenced;

public class InventoryOption extends PersistentObject implements Sequenced {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<InventoryOptionGroup> OPTION_GROUP;
        public Property<Integer> SEQUENCE;
        public Property<Boolean> PRINTABLE;
    }

    private String label;
    private Reference<InventoryOptionGroup> optionGroup = new CachedFKReference<InventoryOptionGroup>(InventoryOptionGroup.class);
    private int sequence;
    private boolean printable;

    public Props getProperties() {
        return Properties;
    }

    public String getLabel() {
        return label;
    }

    public InventoryOptionGroup getOptionGroup() {
        return optionGroup.get();
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isPrintable() {
        return printable;
    }
}
