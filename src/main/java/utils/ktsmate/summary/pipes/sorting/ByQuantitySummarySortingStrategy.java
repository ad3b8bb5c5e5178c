/*
 * Orders the summary groups in each group collection by quantity, largest first, breaking ties by
 * sales item label.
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
 * Sorts a collection of sales item summaries by quantity
 * 
 *
 */
public class ByQuantitySummarySortingStrategy extends KTSSummaryItemSortingStrategy {

	@Override
	public List<SalesItemSummaryGroupCollection<?>> sort(List<SalesItemSummaryGroupCollection<?>> summaryGroups) {
		
		List<SalesItemSummaryGroupCollection<?>> sortedGroups = new ArrayList<SalesItemSummaryGroupCollection<?>>(summaryGroups);
		
		for (SalesItemSummaryGroupCollection<?> group : sortedGroups)
			
			Collections.sort(group.getSummaryGroups(), new Comparator<SalesItemSummaryGroup>() {

				@Override
				public int compare(SalesItemSummaryGroup o1, SalesItemSummaryGroup o2) {
					
					// Negating the comparison gives descending order: quantities 2 and 5 compare
					// as 1 here, so the group with 5 comes first.
					int toReturn = -o1.getQuantity().compareTo(o2.getQuantity());
					
					// Equal quantities fall back to ascending label order, so groups of 3 Chips
					// and 3 Burger list Burger first.
					if (toReturn == 0)
					
						toReturn = o1.getSummary().getSalesItem().getLabel().compareTo(o2.getSummary().getSalesItem().getLabel());
					
					return toReturn;
				}
			});
		
		return sortedGroups;
	}
}
