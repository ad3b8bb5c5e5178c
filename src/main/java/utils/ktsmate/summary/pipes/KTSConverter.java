/*
 * Produces the display lines from the ordered group collections. Each collection adds a heading
 * line when it has an identifier, then one line for each summary group. A group holding exactly
 * one summary becomes an ACTIVE item line; any other group becomes a group line carrying the
 * group's own state and quantity.
 */
package utils.ktsmate.summary.pipes;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.summary.SalesItemSummaryGroupCollection;

public class KTSConverter extends AbstractPipe<List<SalesItemSummaryGroupCollection<?>>, List<KTSLine>> {

	public KTSConverter() {
		super(castToGeneric(List.class), castToGeneric(List.class));
	}

	@Override
	public List<KTSLine> doPump(List<SalesItemSummaryGroupCollection<?>> summaryGroups) {
		List<KTSLine> ktsLines = new ArrayList<>();
		for (SalesItemSummaryGroupCollection<?> groupCollection : summaryGroups) {
			KTSLine<String> groupHeading = null;
			if (groupCollection.getGroupIdentifier() != null) {
				groupHeading = new KTSLine<>(groupCollection.getGroupIdentifier().toString(), null);
				ktsLines.add(groupHeading);
			}
			for (SalesItemSummaryGroup summaryGroup : groupCollection.getSummaryGroups()) {
				// A group whose summary count is zero also goes to the group line branch, since
				// only a count of exactly one takes the item branch.
				if (summaryGroup.getSummariesSize() == 1) {
					SalesItemSummary summary = summaryGroup.getSummary();
					ktsLines.add(new SummaryItemLine(summary, "ACTIVE", summary.getTotalQuantity()));
				} else {
					ktsLines.add(new SummaryGroupLine(summaryGroup, summaryGroup.getState(), summaryGroup.getQuantity(),null));
				}
			}
		}
		return ktsLines;
	}
}
