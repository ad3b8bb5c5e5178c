// Stand-in for the platform's grouping by item name: items of one name, in combos or not, make one
// group line; nothing is headed.
package ordermate.database.sales.printSummary;

import ordermate.database.sales.SalesItem;

public class GroupByNameIgnoreComboStrategy extends PropertySummaryGroupingStrategy {

    public GroupByNameIgnoreComboStrategy() {
        super(null);
    }

    @Override
    public Object getGroupKey(SalesItem item) {
        return item.getLabel();
    }
}
