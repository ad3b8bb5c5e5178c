// Stand-in for the platform's prep-docket reader: the sales items of an account that have
// quantities in an item state with a printed flag, optionally only among given quantities.
package ordermate.database.sales.printSummary;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;

public class PrepDocketHelper {

    private final Account account;
    private final List<SalesItemQuantity> quantities;

    private PrepDocketHelper(Account account, List<SalesItemQuantity> quantities) {
        this.account = account;
        this.quantities = quantities;
    }

    public static PrepDocketHelper create(Account account) {
        return create(account, null);
    }

    /** Only the given quantities count; null lets every quantity of the account count. */
    public static PrepDocketHelper create(Account account, List<SalesItemQuantity> quantities) {
        return new PrepDocketHelper(account, quantities);
    }

    public List<SalesItem> getAllItems(boolean printed, String state) {
        return items(printed, state, null);
    }

    public List<SalesItem> getAllItems(boolean printed, String state, int course) {
        return items(printed, state, course);
    }

    private List<SalesItem> items(boolean printed, String state, Integer course) {
        List<SalesItem> found = new ArrayList<SalesItem>();
        if (account == null) {
            return found;
        }
        for (SalesLineItem line : account.getAllItems()) {
            for (SalesItem item : line.getSalesItems()) {
                if ((course == null || item.getCourse() == course) && hasQuantity(item, printed, state)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private boolean hasQuantity(SalesItem item, boolean printed, String state) {
        for (SalesItemQuantity qty : item.getSalesItemQuantities()) {
            if (qty.isPrinted() == printed && state.equals(qty.getState()) && (quantities == null || quantities.contains(qty))) {
                return true;
            }
        }
        return false;
    }
}
