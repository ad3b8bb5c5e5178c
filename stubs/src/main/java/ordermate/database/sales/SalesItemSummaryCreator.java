// Stand-in for the platform's summary maker: puts equivalent sales items of the lines into one
// summary each, then sorts the summaries.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.printSummary.sorting.SortingStrategy;

public class SalesItemSummaryCreator {

    private final SortingStrategy sorting;
    private boolean combos = true;
    private boolean price = true;

    /** A null sorting keeps the order the items came in. */
    public SalesItemSummaryCreator(SortingStrategy sorting) {
        this.sorting = sorting;
    }

    /** Items that differ only in their combo go in one summary. */
    public SalesItemSummaryCreator ignoreCombos() {
        combos = false;
        return this;
    }

    /** Items that differ only in their price go in one summary. */
    public SalesItemSummaryCreator ignorePrice() {
        price = false;
        return this;
    }

    public List<SalesItemSummary> getSummaries(List<? extends SalesLineItem> lines) {
        List<SalesItemSummary> summaries = new ArrayList<SalesItemSummary>();
        for (SalesLineItem line : lines) {
            for (SalesItem item : line.getSalesItems()) {
                SalesItemSummary into = null;
                for (SalesItemSummary summary : summaries) {
                    if (belongTogether(summary.getSalesItem(), item)) {
                        into = summary;
                        break;
                    }
                }
                if (into == null) {
                    into = new SalesItemSummary();
                    summaries.add(into);
                }
                into.absorbSalesItem(item);
            }
        }
        if (sorting != null) {
            summaries.sort(sorting);
        }
        return summaries;
    }

    protected boolean belongTogether(SalesItem summarised, SalesItem item) {
        return summarised.isEquivalentTo(item, true, true, combos, price);
    }
}
