/*
 * Puts every summary into a single collection with a null key and returns a list holding just that
 * collection, so later steps see one group.
 */
package utils.ktsmate.summary.pipes.grouping;

import java.util.ArrayList;
import java.util.Collection;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.collecting.DefaultSalesItemSummaryCollection;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.summary.KTSSummaryGroupingStrategy;

public class NoGroupingStrategy extends KTSSummaryGroupingStrategy 
{
	@Override
	public Collection<SalesItemSummaryCollection<?>> group(Collection<SalesItemSummary> summaries) 
	{
		DefaultSalesItemSummaryCollection collection = new DefaultSalesItemSummaryCollection(null);
		
		for (SalesItemSummary summary : summaries)
			
			collection.addToCollection(summary);
		
		// The list always has exactly one entry, even for empty input, where that lone collection
		// is empty.
		Collection<SalesItemSummaryCollection<?>> groups = new ArrayList<>();
		groups.add(collection);
		
        return groups;
	}
	
}
