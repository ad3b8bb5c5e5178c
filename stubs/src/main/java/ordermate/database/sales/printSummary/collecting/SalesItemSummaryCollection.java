// Stand-in for the platform's keyed collection of summaries, such as those of one category.
package ordermate.database.sales.printSummary.collecting;

import java.util.List;

import ordermate.database.sales.SalesItemSummary;

public interface SalesItemSummaryCollection<T> {

    /** The key the summaries share; null when they were not collected by a key. */
    T getCollectionKey();

    /** The key's text for a docket, or null. */
    String getDocketLabel();

    List<SalesItemSummary> getSummaries();
}
