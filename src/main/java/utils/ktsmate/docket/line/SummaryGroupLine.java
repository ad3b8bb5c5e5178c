/*
 * Shows a summary group as a line with one item child per summary in the group. Each child is
 * created in the ACTIVE state with that summary's committed ACTIVE quantity and is also kept in a
 * typed list. The seat text merges the seat numbers of all children into a single covers string.
 * Matching against an incoming group compares the sales item of the first child on each side, and
 * any other incoming line matches if one of the children matches it.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;
import ordermate.internationalization.Internationalization;

public class SummaryGroupLine extends SummaryLine<SalesItemSummaryGroup>
{
	public static class Props extends SummaryLine.Props
	{
		public Property<SummaryItemLine> SUMMARY_LINES; 
	}
	
	public static final SummaryGroupLine.Props Properties = new SummaryGroupLine.Props();

	protected void setSummaryLines(List<SummaryItemLine> summaryLines)
	{
		this.summaryLines = summaryLines;
	}
	/**
	 * This field has no initializer because createChildren fills it during the superclass
	 * constructor.
	 */
	private List<SummaryItemLine> summaryLines;
	
	@Deprecated
	public SummaryGroupLine()
	{
	}
	
	public SummaryGroupLine(SalesItemSummaryGroup yourData, String theItemState, SalesQuantity qty, KTSLine yourParent)
	{
		super(yourData, theItemState, qty, yourParent);
	}

	protected List<KTSLine> createChildren()
	{
		summaryLines = new ArrayList<SummaryItemLine>();
		List<KTSLine> children = new ArrayList<KTSLine>();
		for(SalesItemSummary summary: getData().getSummaries())
		{
			// The quantity is taken with printed set to false, so it covers the ACTIVE quantity
			// regardless of whether it has been printed.
			SummaryItemLine summaryLine = new SummaryItemLine(summary, "ACTIVE", summary.getTotalCommittedQuantity(false, "ACTIVE"), this);
			children.add(summaryLine);
			summaryLines.add(summaryLine);
		}
		return children;
	}

	/**
	 * Sums one seat's committed quantity over every child. With no children, the result is zero.
	 */
	private SalesQuantity getTotalCommittedQuantity(boolean printed, String itemState, int seat)
    {
		SalesQuantity quantity = SalesQuantity.ZERO;
	    for (SummaryItemLine summaryItemLine : summaryLines)
	    {
	    	quantity = quantity.add(summaryItemLine.getData().getTotalCommittedQuantity(printed, itemState, seat));
	    }
	    return quantity;
    }

	@Override
	public String getSeats()
	{
		// A set, so a seat shared by several children appears once. Its order follows HashSet
		// iteration.
		Set<Integer> seatNumbers = new HashSet<Integer>();
		for(SummaryItemLine summaryItemLine: summaryLines)
		{
			seatNumbers.addAll(summaryItemLine.getData().getSeatNumbers());
		}
		// Always called with quantities on, quantities only when above one, not printed and no
		// state filter.
		return getSeatNumbersAsString(true, true, false, null, seatNumbers);
	}

	private String getSeatNumbersAsString(boolean incQty, boolean incOnlyMultipleSeats, boolean printed, String state, Set<Integer> seatNumbers)
    {
    	// Showing quantities only for multiple seats needs quantities on, so that combination is
    	// rejected before anything is built.
    	if(!incQty && incOnlyMultipleSeats)
    	{
    		throw new IllegalArgumentException("invOnlyMultipleSeats cannot be true unless incQty is true");
    	}
    	StringBuffer seatString = new StringBuffer();
		// The plural literal is chosen when more than one distinct seat is present, and the
		// singular literal is chosen for one seat or none.
		if(seatNumbers.size() > 1)
		{
			seatString.append(Internationalization.getLiteralFor("COVERS")+" (");
		}
		else
		{
			seatString.append(Internationalization.getLiteralFor("COVER")+" (");
		}
		Iterator<Integer> seatIterator = seatNumbers.iterator();
		boolean existsForThisSeat;
		while(seatIterator.hasNext())
		{
			Integer seatNumber = seatIterator.next();
			// A null state includes every seat. Otherwise a seat is shown only if its total for
			// that state is above zero.
			existsForThisSeat = state == null || getTotalCommittedQuantity(printed, state, seatNumber).greaterThan(0L);
			if(existsForThisSeat)
			{
				// Seat 0 is printed as ALL.
				if(seatNumber.intValue() == 0)
				{
					seatString.append("ALL");
				}
				else
				{
					seatString.append(seatNumber);
				}
				SalesQuantity totalCommitedQuantity = getTotalCommittedQuantity(printed, state, seatNumber);
				// For example, seats 2 and 5 with totals 1 and 3 give the COVERS literal followed
				// by "(2,5x3)", because the total of 1 is not above one and is omitted.
				if(	incQty && 
					((incOnlyMultipleSeats && totalCommitedQuantity.greaterThan(1L)) || 
					(!incOnlyMultipleSeats))
					)
				{
					seatString.append("x");
					seatString.append(totalCommitedQuantity);
				}
				if(seatIterator.hasNext())
				{
					seatString.append(',');
				}
			}
		}
		seatString.append(')');
		return seatString.toString();
    }

	@Override
	public List<SalesItemSummary> getSummaries()
	{
		if(getData() != null)
		{
			return getData().getSummaries();
		}
		else
		{
			return Collections.emptyList();
		}
	}
	
	public List<SummaryItemLine> getSummaryLines()
	{
		return summaryLines;
	}
	

	@Override
	public boolean matchesIncomingLine(SummaryLine<?> line, boolean strictMatch)
	{
		if(line instanceof SummaryGroupLine)
		{
			SummaryGroupLine groupLine = (SummaryGroupLine) line;
			if(strictMatch)
			{	
				// Requires at least one child on each side, because only the first children are
				// compared. Strict matching uses equals and loose matching uses isEquivalentTo.
				return summaryLines.get(0).getData().getSalesItem().equals(groupLine.getSummaryLines().get(0).getData().getSalesItem());
			}
			else
			{
				return summaryLines.get(0).getData().getSalesItem().isEquivalentTo(groupLine.getSummaryLines().get(0).getData().getSalesItem());			
			}
		}
		else
		{
			// Any non-group line matches if one of the item children matches it.
			for (SummaryItemLine child : summaryLines)
            {
	            if(child.matchesIncomingLine(line, strictMatch))
	            {
	            	return true;
	            }
            }
			return false;
		}
	}

	@Override
    public SummaryGroupLine.Props getProperties()
	{
		return Properties;
	}

}
