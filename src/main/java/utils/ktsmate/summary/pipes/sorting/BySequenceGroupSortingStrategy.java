/*
 * Orders summary collections by the sequence of their collection keys, using the shared Sequenced
 * comparator; collections whose keys are not Sequenced cannot be ordered this way.
 */
package utils.ktsmate.summary.pipes.sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.Sequenced;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.summary.KTSSummaryGroupSortingStrategy;

/**
 * Sorts collections of ordered items by sequence number
 * 
 *
 */
public class BySequenceGroupSortingStrategy extends KTSSummaryGroupSortingStrategy {

	@Override
	public List<SalesItemSummaryCollection<?>> sort(Collection<SalesItemSummaryCollection<?>> summaryGroups) 
	{	
		List<SalesItemSummaryCollection<?>> sortedGroups = new ArrayList<SalesItemSummaryCollection<?>>(summaryGroups);
		
		try 
		{
			Collections.sort(sortedGroups, new Comparator<SalesItemSummaryCollection<?>>() 
			{
				@Override @SuppressWarnings("unchecked")
				public int compare(SalesItemSummaryCollection<?> o1, SalesItemSummaryCollection<?> o2) 
				{
					// The cast throws ClassCastException when a key does not implement Sequenced,
					// which ends the whole sort.
					return Sequenced.SequenceComparator.getInst().compare((Sequenced) o1.getCollectionKey(), (Sequenced) o2.getCollectionKey());
				}
			});
		}
		catch (ClassCastException e) {
			
			// The failure is only logged and the copied list is still returned, so callers get no
			// exception for keys of the wrong type.
			OrderMate.LOG.warn("Attempted to sort unsequencable items by sequence");
		}
		
		return sortedGroups;
	}
}
