// Stand-in for the platform's option chosen on a component (a row of SALESOPTION), such as
// "Medium Rare".
package ordermate.database.sales;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.inventory.InventoryOption;

public class SalesOption extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<InventoryOption> OPTION;
    }

    private Reference<InventoryOption> option = new CachedFKReference<InventoryOption>(InventoryOption.class);

    public Props getProperties() {
        return Properties;
    }

    public InventoryOption getOption() {
        return option.get();
    }

    public String getLabel() {
        return getOption().getLabel();
    }

    public boolean isPrintable() {
        return getOption().isPrintable();
    }
}
