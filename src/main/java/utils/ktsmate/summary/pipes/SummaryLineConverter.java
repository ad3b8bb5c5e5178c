/*
 * Turns each sales item summary into a summary item line that is marked ACTIVE and carries the
 * summary's total quantity, keeping the iteration order of the input.
 */
package utils.ktsmate.summary.pipes;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.ArrayList;
import java.util.Collection;

import ordermate.database.sales.SalesItemSummary;

import utils.ktsmate.docket.line.SummaryItemLine;

public class SummaryLineConverter extends AbstractPipe<Collection<SalesItemSummary>, Collection<SummaryItemLine>> {

	public SummaryLineConverter(){
		super(castToGeneric(Collection.class), castToGeneric(Collection.class));
	}

	@Override
	public Collection<SummaryItemLine> doPump(Collection<SalesItemSummary> summaries) {
		Collection<SummaryItemLine> summaryLines = new ArrayList<>();
		for(SalesItemSummary summary : summaries) {
			summaryLines.add(new SummaryItemLine(summary, "ACTIVE", summary.getTotalQuantity()));
		}
		return summaryLines;
	}
}
