// Stand-in for the platform's combo: a line of an account that holds several sales items (the rows
// whose PARENT_COMBO is this one), such as a meal.
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;

public class SalesCombo extends SalesLineItem {

    public static final Props Properties = new Props();

    public static class Props extends SalesLineItem.Props {
        public Property<String> SHORT_NAME;
    }

    private String shortName;
    private List<SalesItem> salesItems;

    public Props getProperties() {
        return Properties;
    }

    public synchronized List<SalesItem> getSalesItems() {
        if (salesItems == null) {
            salesItems = PersistenceManager.getObjectList(SalesItem.class,
                    "SELECT * FROM SALESLINEITEM WHERE PARENT_COMBO = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
        }
        return salesItems;
    }

    public boolean isPrintableThrough(Terminal terminal, VirtualPrinter printer) {
        for (SalesItem item : getSalesItems()) {
            if (item.isPrintableThrough(terminal, printer)) {
                return true;
            }
        }
        return false;
    }

    public String getShortName() {
        return shortName;
    }
}
