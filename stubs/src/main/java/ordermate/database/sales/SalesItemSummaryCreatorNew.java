// Stand-in for the platform's grouping-aware summary maker: like SalesItemSummaryCreator, but items
// only share a summary when the grouping heads them alike.
package ordermate.database.sales;

import ordermate.database.sales.printSummary.PropertySummaryGroupingStrategy;
import ordermate.database.sales.printSummary.sorting.SortingStrategy;

public class SalesItemSummaryCreatorNew extends SalesItemSummaryCreator {

    private final PropertySummaryGroupingStrategy grouping;

    public SalesItemSummaryCreatorNew(PropertySummaryGroupingStrategy grouping, SortingStrategy sorting) {
        super(sorting);
        this.grouping = grouping;
    }

    @Override
    protected boolean belongTogether(SalesItem summarised, SalesItem item) {
        return super.belongTogether(summarised, item) && grouping.getIdentifiers(summarised).equals(grouping.getIdentifiers(item));
    }
}
