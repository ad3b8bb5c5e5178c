// Stand-in for the platform's order of summaries on a docket.
package ordermate.database.sales.printSummary.sorting;

import java.util.Comparator;

import ordermate.database.sales.SalesItemSummary;

public interface SortingStrategy extends Comparator<SalesItemSummary> {
}
