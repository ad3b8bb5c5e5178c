/*
 * Shows a prebuilt docket summary as a line. Its children are text lines for each option, plus and
 * minus, and modifications already written into the description are not repeated. The line reports
 * its original summary as its only summary. It never matches an incoming line, so it is never
 * merged with another line.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.DocketSummary;

public class DocketSummaryLine extends SummaryLine<DocketSummary>
{
	
	@Deprecated
	public DocketSummaryLine()
	{
		super();
	}

	public DocketSummaryLine(DocketSummary data, String theItemState, SalesQuantity qty, KTSLine parent)
	{
		super(data, theItemState, qty, parent);
	}

	/**
	 * Creates a child line for each option, plus and minus not already contained in the description.
	 */
	protected List<KTSLine> createChildren()
	{
    	// Children are built in the order options, then pluses, then minuses, so the printed order
    	// follows that order.
    	List<KTSLine> children = new ArrayList<KTSLine>();
    	List<String> modifications = new ArrayList<String>();
    	modifications.addAll(getData().getOptions());
    	modifications.addAll(getData().getPluses());
    	modifications.addAll(getData().getMinuses());
    	for(String mod: modifications)
    	{
    		// This is a plain substring test. For example, a description of "Burger no onion"
    		// suppresses a minus of "no onion", and it would also suppress a shorter mod such as
    		// "onion".
    		if (getData().getDescription().contains(mod))
    		{
    			continue;
    		}
    		children.add(new KTSLine<String>(mod, this));
    	}
    	return children;
    }

	@Override
    public List<SalesItemSummary> getSummaries()
    {
	    return Collections.singletonList(getData().getOriginalSummary());
    }

	@Override
    public boolean matchesIncomingLine(SummaryLine<?> line, boolean strictMatch)
    {
	    // Always false, so an incoming line is never folded into this one.
	    return false;
    }

	@Override
    public SummaryLine.Props getProperties()
    {
	    return Properties;
    }

}
