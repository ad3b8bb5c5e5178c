// Stand-in for the platform's summary of equivalent sales items: their quantities totalled by item
// state, printed flag and seat, and their seats as text. A value, not a row.
package ordermate.database.sales;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import au.com.ordermate.units.SalesQuantity;
import ordermate.internationalization.Internationalization;

public class SalesItemSummary implements Serializable {

    private final List<SalesItem> items = new ArrayList<SalesItem>();
    private boolean showComboName = true;

    public SalesItemSummary() {
    }

    public SalesItemSummary(SalesItemSummary toCopy) {
        items.addAll(toCopy.items);
        showComboName = toCopy.showComboName;
    }

    public void absorbSalesItem(SalesItem item) {
        items.add(item);
    }

    /** The first of the summarised items. */
    public SalesItem getSalesItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** The item's name, followed by its combo's name when it is part of one and that is wanted. */
    public String getLabel() {
        SalesItem item = getSalesItem();
        return showComboName && item.isComboItem() ? item.getLabel() + " (" + item.getParentCombo().getLabel() + ")" : item.getLabel();
    }

    public void setShowComboName(boolean show) {
        showComboName = show;
    }

    /** The seats of the items' quantities, in order (0 stands for all seats). */
    public Collection<Integer> getSeatNumbers() {
        Collection<Integer> seats = new TreeSet<Integer>();
        for (SalesItem item : items) {
            for (SalesItemQuantity qty : item.getSalesItemQuantities()) {
                seats.add(qty.getSeat());
            }
        }
        return seats;
    }

    public SalesQuantity getTotalQuantity() {
        return total(null, null, null);
    }

    /** The quantity in the item state (every state when null), printed or not. */
    public SalesQuantity getTotalCommittedQuantity(String itemState) {
        return total(null, itemState, null);
    }

    public SalesQuantity getTotalCommittedQuantity(boolean printed, String itemState) {
        return total(printed, itemState, null);
    }

    public SalesQuantity getTotalCommittedQuantity(boolean printed, String itemState, int seat) {
        return total(printed, itemState, seat);
    }

    private SalesQuantity total(Boolean printed, String itemState, Integer seat) {
        SalesQuantity total = SalesQuantity.ZERO;
        for (SalesItem item : items) {
            for (SalesItemQuantity qty : item.getSalesItemQuantities()) {
                if ((printed == null || printed == qty.isPrinted()) && (itemState == null || itemState.equals(qty.getState()))
                        && (seat == null || seat == qty.getSeat())) {
                    total = total.add(qty.getQuantity());
                }
            }
        }
        return total;
    }

    /**
     * The seats as "Covers (1x2,3)": "ALL" for seat 0, "xN" after a seat when incQty (and N is more
     * than 1 when incOnlyMultipleSeats), only seats with a quantity in the state unless it is null.
     */
    public String getSeatNumbersAsString(boolean incQty, boolean incOnlyMultipleSeats, boolean printed, String state) {
        List<String> seatTexts = new ArrayList<String>();
        for (Iterator<Integer> seats = getSeatNumbers().iterator(); seats.hasNext(); ) {
            int seat = seats.next();
            SalesQuantity qty = total(printed, state, seat);
            if (state == null || qty.greaterThan(0L)) {
                seatTexts.add((seat == 0 ? "ALL" : String.valueOf(seat))
                        + (incQty && (!incOnlyMultipleSeats || qty.greaterThan(1L)) ? "x" + qty : ""));
            }
        }
        return Internationalization.getLiteralFor(seatTexts.size() > 1 ? "COVERS" : "COVER") + " (" + String.join(",", seatTexts) + ")";
    }

    @Override
    public String toString() {
        return getTotalQuantity() + " " + getLabel();
    }
}
