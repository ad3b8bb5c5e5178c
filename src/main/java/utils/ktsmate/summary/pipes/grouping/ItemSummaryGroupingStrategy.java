/*
 * Pipe stage that turns each sales item summary collection into a summary group collection with
 * the same key, using one shared grouping strategy. doPump walks the input in order and builds
 * each collection's groups through a new SummaryGroupCreator set to the ACTIVE system state and
 * not reprinted. The output list has one entry per input collection, in input order, and an empty
 * input gives an empty list.
 */
package utils.ktsmate.summary.pipes.grouping;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.printSummary.SalesItemSummaryGroup;
import ordermate.database.sales.printSummary.SummaryGroupCreator;
import ordermate.database.sales.printSummary.SummaryGroupingStrategy;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.summary.SalesItemSummaryGroupCollection;

/**
 * Call a summary grouping strategy on a list of sales item summary groups
 * 
 *
 */
public class ItemSummaryGroupingStrategy extends AbstractPipe<List<SalesItemSummaryCollection<?>>, List<SalesItemSummaryGroupCollection>> {

	private SummaryGroupingStrategy strategy;
	
	/**
	 * Constructor.
	 * 
	 * @param strategy the grouping strategy applied to each collection
	 */
	public ItemSummaryGroupingStrategy(SummaryGroupingStrategy strategy) {
		
		// Class literals cannot carry type arguments, so the raw List class is cast to the generic
		// input and output types the pipe declares.
		super(AbstractPipe.<List<SalesItemSummaryCollection<?>>>castToGeneric(List.class),
			  AbstractPipe.<List<SalesItemSummaryGroupCollection>>castToGeneric(List.class));
		
		this.strategy = strategy;
	}
	
	@Override
	protected List<SalesItemSummaryGroupCollection> doPump(List<SalesItemSummaryCollection<?>> input) {

		List<SalesItemSummaryGroupCollection> groupCollections = new ArrayList<SalesItemSummaryGroupCollection>();
		
		for (SalesItemSummaryCollection<?> collection : input)
			
			groupCollections.add(

					new SalesItemSummaryGroupCollection(collection.getCollectionKey(), 
							new SummaryGroupCreator(strategy).systemState("ACTIVE")
															 .reprinted(Boolean.FALSE)
							                                 .createSummaryGroups(collection.getSummaries())));
		
		return groupCollections;
	}
}
