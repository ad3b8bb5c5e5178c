// Stand-in for the platform's menu item (a row of INVENTORYITEM): its name, its category and the
// virtual printer its sales print through.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.hardware.VirtualPrinter;

public class InventoryItem extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<InventoryCategory> CATEGORY;
        public Property<VirtualPrinter> PRINTER;
    }

    private String label;
    private Reference<InventoryCategory> category = new CachedFKReference<InventoryCategory>(InventoryCategory.class);
    private Reference<VirtualPrinter> printer = new CachedFKReference<VirtualPrinter>(VirtualPrinter.class);

    public Props getProperties() {
        return Properties;
    }

    public String getLabel() {
        return label;
    }

    public InventoryCategory getCategory() {
        return category.get();
    }

    public VirtualPrinter getPrinter() {
        return printer.get();
    }
}
