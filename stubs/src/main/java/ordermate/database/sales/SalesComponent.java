// Stand-in for the platform's component of a sales item (a row of SALESCOMPONENT): a unit of a menu
// item with the options, added and removed ingredients chosen on it.
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryUnit;

public class SalesComponent extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<InventoryItem> INVENTORY_ITEM;
        public Property<InventoryUnit> UNIT;
    }

    private Reference<InventoryItem> inventoryItem = new CachedFKReference<InventoryItem>(InventoryItem.class);
    private Reference<InventoryUnit> unit = new CachedFKReference<InventoryUnit>(InventoryUnit.class);
    private List<SalesOption> currentOptions;
    private List<SalesAdd> currentPluses;
    private List<AbstractSalesRemove> currentMinuses;

    public Props getProperties() {
        return Properties;
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem.get();
    }

    public InventoryUnit getUnit() {
        return unit.get();
    }

    public synchronized List<SalesOption> getCurrentOptions() {
        if (currentOptions == null) {
            currentOptions = mods(SalesOption.class);
        }
        return currentOptions;
    }

    public synchronized List<SalesAdd> getCurrentPluses() {
        if (currentPluses == null) {
            currentPluses = mods(SalesAdd.class);
        }
        return currentPluses;
    }

    public synchronized List<AbstractSalesRemove> getCurrentMinuses() {
        if (currentMinuses == null) {
            currentMinuses = mods(AbstractSalesRemove.class);
        }
        return currentMinuses;
    }

    private <T> List<T> mods(Class<T> type) {
        return PersistenceManager.getObjectList(type, "SELECT * FROM " + PersistenceManager.tableOf(type)
                + " WHERE SALES_COMPONENT = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
    }
}
