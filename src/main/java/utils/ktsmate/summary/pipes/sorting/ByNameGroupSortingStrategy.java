package utils.ktsmate.summary.pipes.sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.summary.KTSSummaryGroupSortingStrategy;

/**
 * Sorts a collection of collections by dockets title
 * 
 *
 */
public class ByNameGroupSortingStrategy extends KTSSummaryGroupSortingStrategy {

	@Override
	public List<SalesItemSummaryCollection<?>> sort(Collection<SalesItemSummaryCollection<?>> summaryGroups) {
		
		// Sorts a copy, so the caller's collection is left unchanged.
		List<SalesItemSummaryCollection<?>> sortedGroups = new ArrayList<SalesItemSummaryCollection<?>>(summaryGroups);
		
		Collections.sort(sortedGroups, new Comparator<SalesItemSummaryCollection<?>>() {

			@Override
			public int compare(SalesItemSummaryCollection<?> o1,
							   SalesItemSummaryCollection<?> o2) {
				
				// Groups with a null docket label go after the labelled ones. Because the sort is
				// stable, they keep their relative input order.
				if (o1.getDocketLabel() == null 
						|| o2.getDocketLabel() == null)
					
					return (o1.getDocketLabel() == null ? 1 : 0) - (o2.getDocketLabel() == null ? 1 : 0);
				
				return o1.getDocketLabel().compareTo(o2.getDocketLabel());
			}
		});
		
		return sortedGroups;
	}
}
