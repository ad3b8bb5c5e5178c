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
				
				// A group with a null docket label compares equal to any other group. Because the
				// sort is stable, such groups keep their relative input order.
				if (o1.getDocketLabel() == null 
						|| o2.getDocketLabel() == null)
					
					return 0;
				
				return o1.getDocketLabel().compareTo(o2.getDocketLabel());
			}
		});
		
		return sortedGroups;
	}
}
