// Stand-in for the platform's docket sorting choices: "NAME" (by item name), "CATEGORY" (by menu
// category sequence) or, by default, the order the items were entered.
package ordermate.database.sales.printSummary.sorting;

import ordermate.database.Sequenced;
import ordermate.database.sales.SalesItemSummary;

public class SortingStrategyVendor {

    /** The prep-docket sorting when the printer has one, else its general sorting. */
    public static SortingStrategy getSortingStrategy(String docketSortingPrep, String docketSortingStrategy) {
        String name = docketSortingPrep != null ? docketSortingPrep : docketSortingStrategy;
        if ("NAME".equalsIgnoreCase(name)) {
            return new SortingStrategy() {

                @Override
                public int compare(SalesItemSummary a, SalesItemSummary b) {
                    return a.getLabel().compareToIgnoreCase(b.getLabel());
                }
            };
        }
        if ("CATEGORY".equalsIgnoreCase(name)) {
            return new SortingStrategy() {

                @Override
                public int compare(SalesItemSummary a, SalesItemSummary b) {
                    return Sequenced.SequenceComparator.getInst().compare(a.getSalesItem().getInventoryItem().getCategory(),
                            b.getSalesItem().getInventoryItem().getCategory());
                }
            };
        }
        return new SortingStrategy() {

            @Override
            public int compare(SalesItemSummary a, SalesItemSummary b) {
                return a.getSalesItem().getID().compareTo(b.getSalesItem().getID());
            }
        };
    }
}
