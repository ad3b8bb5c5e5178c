// Stand-in for the platform's collecting by menu category; the keys are the (sequenced) categories.
package ordermate.database.sales.printSummary.collecting;

import ordermate.database.sales.SalesItemSummary;

public class ByCategorySalesItemSummaryCollectionStrategy extends AbstractSalesItemSummaryCollectionStrategy {

    @Override
    protected Object getCollectionKey(SalesItemSummary summary) {
        return summary.getSalesItem().getInventoryItem().getCategory();
    }
}
