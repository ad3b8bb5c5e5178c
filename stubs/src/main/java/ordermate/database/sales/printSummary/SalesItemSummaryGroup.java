// Stand-in for the platform's group of summaries shown together: its headers, and its quantity in
// one item state (every state when none is given) counting printed or unprinted quantities.
package ordermate.database.sales.printSummary;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesItemSummary;

public class SalesItemSummaryGroup implements Serializable {

    private List<SalesItemSummary> summaries = new ArrayList<SalesItemSummary>();
    private List<Object> identifiers = new ArrayList<Object>();
    private String state;
    private boolean reprinted;

    SalesItemSummaryGroup(List<SalesItemSummary> summaries, List<Object> identifiers, String state, boolean reprinted) {
        this.summaries = summaries;
        this.identifiers = identifiers;
        this.state = state;
        this.reprinted = reprinted;
    }

    /** The header objects, or null for a group without a header. */
    public List<Object> getHeaders() {
        return identifiers.isEmpty() ? null : identifiers;
    }

    public List<Object> getIdentifiers() {
        return identifiers;
    }

    /** The header that a combo quantity goes before: the combo heading the group, else none. */
    public int getComboQuantityIndex() {
        return !identifiers.isEmpty() && identifiers.get(0) instanceof SalesCombo ? 0 : -1;
    }

    /** How many of the heading combo were ordered, or null when no combo heads the group. */
    public Integer getComboQuantity() {
        if (getComboQuantityIndex() < 0) {
            return null;
        }
        SalesQuantity total = SalesQuantity.ZERO;
        for (SalesItemQuantity qty : ((SalesCombo) identifiers.get(0)).getSalesItemQuantities()) {
            if (qty.isPrinted() == reprinted && (state == null || state.equals(qty.getState()))) {
                total = total.add(qty.getQuantity());
            }
        }
        return new BigDecimal(total.toString()).intValue();
    }

    public SalesQuantity getQuantity() {
        SalesQuantity total = SalesQuantity.ZERO;
        for (SalesItemSummary summary : summaries) {
            total = total.add(summary.getTotalCommittedQuantity(reprinted, state));
        }
        return total;
    }

    public String getState() {
        return state;
    }

    public List<SalesItemSummary> getSummaries() {
        return summaries;
    }

    public int getSummariesSize() {
        return summaries.size();
    }

    public SalesItemSummary getSummary() {
        return summaries.get(0);
    }
}
