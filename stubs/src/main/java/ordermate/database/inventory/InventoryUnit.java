// Stand-in for the platform's unit of a menu item (a row of INVENTORYUNIT): a portion of a size,
// such as a half of a large.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;

public class InventoryUnit extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<InventoryPortion> PORTION;
        public Property<InventorySize> SIZE;
    }

    private InventoryPortion portion;
    private InventorySize size;

    public Props getProperties() {
        return Properties;
    }

    public InventoryPortion getPortion() {
        return portion;
    }

    public InventorySize getSize() {
        return size;
    }
}
