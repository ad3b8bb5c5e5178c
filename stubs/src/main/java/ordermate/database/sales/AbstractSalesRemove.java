// Stand-in for the platform's removed ingredient on a component (a row of ABSTRACTSALESREMOVE;
// CLASS_NAME names the kind of removal, such as SalesRemove).
package ordermate.database.sales;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.ModificationSize;

public abstract class AbstractSalesRemove extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<ModificationSize> MODIFICATION_SIZE;
    }

    private String label;
    private ModificationSize modificationSize;

    public Props getProperties() {
        return Properties;
    }

    public String getLabel() {
        return label;
    }

    /** The size of the removal, or null. */
    public ModificationSize getModificationSize() {
        return modificationSize;
    }
}
