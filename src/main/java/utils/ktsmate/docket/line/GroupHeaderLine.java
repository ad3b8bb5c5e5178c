/*
 * Presents a summary group as a header line. Its summaries are the group's summaries, or an empty
 * list when there is no data. It never matches an incoming line.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.units.SalesQuantity;

import java.util.Collections;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

public class GroupHeaderLine extends SummaryLine<SalesItemSummaryGroup>
{
	@Deprecated
	public GroupHeaderLine()
	{
	}

	public GroupHeaderLine(SalesItemSummaryGroup yourData, String itemState, SalesQuantity qty, KTSLine parent)
	{
		super(yourData, itemState, qty, parent);
	}

	@Override
	public List<SalesItemSummary> getSummaries()
	{
		if(super.getData() != null)
		{
			// Builds no child lines of its own, so the group's summaries are reachable only
			// through this list.
			return super.getData().getSummaries();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	@Override
	public boolean matchesIncomingLine(SummaryLine<?> line, boolean strictMatch)
	{
		return false;
	}

	@Override
	public SummaryLine.Props getProperties()
	{
		return Properties;
	} 
}
