/*
 * Merges the outstanding items on all dockets into one summary per distinct sales item, with
 * quantities summed. Each docket's summary lines are flattened to item lines, only incomplete
 * ACTIVE or MOVED lines count, and each of their summaries is passed to addSummary together with
 * the line's quantity. addSummary looks for an existing entry keyed by an equal or equivalent
 * sales item and adds to it, or otherwise starts a new KTSItemSummary. The result holds the map's
 * values, so its order is the HashMap's, not the docket order.
 */
package utils.ktsmate.summary.pipes;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemSummary;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.docket.line.SummaryLine;
import utils.ktsmate.summary.KTSSummaryAggregationStrategy;

public class ItemLevelAggregationStrategy extends KTSSummaryAggregationStrategy {


    @Override
    public Collection<SalesItemSummary> aggregate(Collection<KTSDocket> dockets) {
        Map<SalesItem, KTSItemSummary> itemSummaryMap = new HashMap<>();
        Set<SalesItemSummary> summaries = new LinkedHashSet<>();
        for (KTSDocket docket : dockets) {
            for (SummaryLine<?> summaryLine : docket.getSummaryLines()) {
                List<SummaryItemLine> itemLines = new ArrayList<>();
                if (summaryLine instanceof SummaryItemLine) {
                    itemLines.add((SummaryItemLine)summaryLine);
                } else if (summaryLine instanceof SummaryGroupLine) {
                    // Every child of a group line is cast to SummaryItemLine, so a child of any
                    // other line type throws ClassCastException.
                    for (KTSLine child : summaryLine.getChildren()) {
                        itemLines.add((SummaryItemLine)child);
                    }
                }
                for (SummaryItemLine itemLine : itemLines) {
                    // Completed lines and lines in any other state add nothing to the totals.
                    if (!itemLine.isComplete() && ("ACTIVE".equals(itemLine.getItemState()) || "MOVED".equals(itemLine.getItemState()))) {
                        for (SalesItemSummary summary : itemLine.getSummaries()) {
												    // The quantity comes from the item line, so every
												    // summary on that line is credited with the whole
												    // line quantity.
												    addSummary(itemSummaryMap, summary, itemLine.getQuantity());
                        }
                    }
                }
            }
        }
        summaries.addAll(itemSummaryMap.values());
        return summaries;
    }

    private void addSummary(Map<SalesItem, KTSItemSummary> itemSummaryMap, SalesItemSummary summary, SalesQuantity salesQuantity) {
	    SalesItem key = summary.getSalesItem();
	    // Reuse an existing equivalent item as the key so its quantities are combined
	    outer:
	    {
		    // Only when there is no exact key match are the existing keys scanned; the first
		    // equivalent one becomes the key, and break outer leaves the scan straight away.
		    if(!itemSummaryMap.containsKey(key))
		    {
					for(SalesItem nextItem : itemSummaryMap.keySet())
			    {
				    if(nextItem.isEquivalentTo(key, true, true, false, true))
				    {
					    key = nextItem;
					    break outer;
				    }
			    }
		    }
	    }

	    // For example, two matching lines of quantities 2 and 3 produce one entry: the first
	    // creates it with 2 and the second adds 3, giving 5.
	    if (!itemSummaryMap.containsKey(key)) {
		    itemSummaryMap.put(key, new KTSItemSummary(salesQuantity, summary));
	    } else {
		    KTSItemSummary aggregate = itemSummaryMap.get(key);
		    aggregate.myQuantity = aggregate.myQuantity.add(salesQuantity);
	    }

    }

	/**
	 * A copy of the first summary seen for an item whose total and committed quantities all return
	 * the running total, whatever the item state or reprint flag, and which hides the combo name.
	 */
	class KTSItemSummary extends SalesItemSummary
	{
		SalesQuantity myQuantity;

		KTSItemSummary(SalesQuantity qty, SalesItemSummary toCopy)
		{
			super(toCopy);
			myQuantity = qty;
			setShowComboName(false);
		}

		@Override
		public SalesQuantity getTotalQuantity(){
			return myQuantity;
		}

		@Override
		public SalesQuantity getTotalCommittedQuantity(String itemState)
		{
			return myQuantity;
		}

		@Override
		public SalesQuantity getTotalCommittedQuantity(boolean isReprint, String itemState)
		{
			return myQuantity;
		}
	}
}
