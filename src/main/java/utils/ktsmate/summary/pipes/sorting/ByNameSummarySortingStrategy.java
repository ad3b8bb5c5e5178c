/*
 * Orders the summary groups inside each group collection by their sales item label, ascending.
 */
package utils.ktsmate.summary.pipes.sorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.summary.KTSSummaryItemSortingStrategy;
import utils.ktsmate.summary.SalesItemSummaryGroupCollection;

/**
 * Sorts a collection of summaries by item name
 * 
 *
 */
public class ByNameSummarySortingStrategy extends KTSSummaryItemSortingStrategy {

	@Override
	public List<SalesItemSummaryGroupCollection<?>> sort(List<SalesItemSummaryGroupCollection<?>> summaryGroups) {
		
		// Only the outer list is copied, so the order of the collections stays as given; the inner
		// lists returned by getSummaryGroups are what get sorted.
		List<SalesItemSummaryGroupCollection<?>> sortedGroups = new ArrayList<SalesItemSummaryGroupCollection<?>>(summaryGroups);
		
		for (SalesItemSummaryGroupCollection<?> group : sortedGroups)
			
			Collections.sort(group.getSummaryGroups(), new Comparator<SalesItemSummaryGroup>() {

				@Override
				public int compare(SalesItemSummaryGroup o1, SalesItemSummaryGroup o2) {
					
					// Labels are compared with String.compareTo, so ordering is case-sensitive,
					// e.g. "Zucchini" sorts before "apple".
					return o1.getSummary().getSalesItem().getLabel().compareTo(o2.getSummary().getSalesItem().getLabel());
				}
			});
		
		return sortedGroups;
	}
}
