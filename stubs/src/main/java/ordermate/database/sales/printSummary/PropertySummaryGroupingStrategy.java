// Stand-in for the platform's grouping by a property of the items (combo, seat or category): items
// are headed by their value of it; without a property nothing is headed.
package ordermate.database.sales.printSummary;

import java.util.Collections;
import java.util.List;

import ordermate.database.hardware.DocketGrouping;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;

public class PropertySummaryGroupingStrategy implements SummaryGroupingStrategy {

    private final DocketGrouping property;

    PropertySummaryGroupingStrategy(DocketGrouping property) {
        this.property = property;
    }

    public static PropertySummaryGroupingStrategy createStrategyFrom(DocketGrouping grouping) {
        return new PropertySummaryGroupingStrategy(grouping);
    }

    public List<Object> getIdentifiers(SalesItem item) {
        Object value = null;
        if (property == DocketGrouping.COMBO) {
            value = item.getParentCombo();
        } else if (property == DocketGrouping.CATEGORY) {
            value = item.getInventoryItem().getCategory();
        } else if (property == DocketGrouping.SEAT) {
            List<SalesItemQuantity> qtys = item.getSalesItemQuantities();
            value = qtys.isEmpty() || qtys.get(0).getSeat() == 0 ? null : "Seat " + qtys.get(0).getSeat();
        }
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    public Object getGroupKey(SalesItem item) {
        return null;
    }
}
