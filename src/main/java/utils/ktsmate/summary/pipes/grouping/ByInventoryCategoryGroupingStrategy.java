/*
 * Groups sales item summaries into collections by category, handing the work to a category
 * collection strategy and returning the collections it built.
 */
package utils.ktsmate.summary.pipes.grouping;

import java.util.Collection;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.collecting.AbstractSalesItemSummaryCollectionStrategy;
import ordermate.database.sales.printSummary.collecting.ByCategorySalesItemSummaryCollectionStrategy;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.summary.KTSSummaryGroupingStrategy;

public class ByInventoryCategoryGroupingStrategy extends KTSSummaryGroupingStrategy 
{
	@Override
	public Collection<SalesItemSummaryCollection<?>> group(Collection<SalesItemSummary> summaries) 
	{
		// A fresh grouper is made on each call, and makeCollections must run on it before
		// getCollections returns the grouped result.
		AbstractSalesItemSummaryCollectionStrategy summaryGrouper = new ByCategorySalesItemSummaryCollectionStrategy();
		
		// Group summaries by category
		summaryGrouper.makeCollections(summaries);
		
        return summaryGrouper.getCollections();
	}
}
