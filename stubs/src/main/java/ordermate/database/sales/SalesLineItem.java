// Stand-in for the platform's line of an account (a row of SALESLINEITEM; CLASS_NAME tells items and
// combos apart) with its quantity rows.
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;

public abstract class SalesLineItem extends PersistentObject {

    public static class Props extends PersistentObject.Props {
        public Property<Account> ACCOUNT;
        public Property<String> LABEL;
    }

    final Reference<Account> account = new FKReference<Account>(Account.class);
    private String label;
    /** The quantity rows as first read; marks made on them stay with this line. */
    private List<SalesItemQuantity> salesItemQuantities;

    /** The sales items of the line: an item itself, or the items of a combo. */
    public abstract List<SalesItem> getSalesItems();

    public abstract boolean isPrintableThrough(Terminal terminal, VirtualPrinter printer);

    public synchronized List<SalesItemQuantity> getSalesItemQuantities() {
        if (salesItemQuantities == null) {
            salesItemQuantities = PersistenceManager.getObjectList(SalesItemQuantity.class,
                    "SELECT * FROM SALESITEMQUANTITY WHERE SALES_ITEM = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
        }
        return salesItemQuantities;
    }

    public Account getAccount() {
        return account.get();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
