/*
 * Shows one sales item summary as a line. Its children are a component line for each component of
 * the sales item, followed by a notes line when the notes are non-empty. The sales item is also
 * held through a separate reference, so that after collapse drops the summary, getData can rebuild
 * it from that item. The seats text and course are captured once at construction. Incoming lines
 * match only when they are item lines, compared by sales item either strictly or by equivalence.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemSummary;

public class SummaryItemLine extends SummaryLine<SalesItemSummary>
{
	public static class Props extends SummaryLine.Props
	{
		public Property<SalesComponentLine> COMPONENTS;
		public Property<KTSLine> NOTES;
		public Property<String> SEATS;
		public Property<Integer> COURSE;
	}
	public static final SummaryItemLine.Props Properties = new SummaryItemLine.Props();
	/**
	 * The components and notes fields have no initializers because createChildren assigns them
	 * during the superclass constructor, and an initializer would overwrite those values.
	 */
	private List<SalesComponentLine> components;
	private KTSLine<String> notes;
	/**
	 * This reference is initialized after createChildren has run, which is safe because
	 * createChildren reads only the summary.
	 */
	private Reference<SalesItem> salesItem = new FKReference<SalesItem>(SalesItem.class);
	private int course;
	
	@Override
    public SummaryItemLine.Props getProperties()
    {
    	return Properties;
    }

	public int getCourse()
    {
    	return course;
    }

	public void setCourse(int course)
    {
    	this.course = course;
    }
	@Deprecated
	public SummaryItemLine()
	{
	}

		
	public SalesItem getSalesItem()
    {
    	return salesItem.get();
    }

	public void setSalesItem(SalesItem value)
    {
    	this.salesItem.set(value);
    }

	public SummaryItemLine(SalesItemSummary yourData, String theItemState, SalesQuantity yourQty)
	{
		this(yourData, theItemState, yourQty, null);
		// The delegated constructor has already set these fields, so this constructor ends with
		// the same values and has no parent.
		salesItem.set(yourData.getSalesItem());
		course = yourData.getSalesItem().getCourse();
		seats = yourData.getSeatNumbersAsString(true, true, false, null);
	}
	
	
	public SummaryItemLine(SalesItemSummary yourData, String theItemState, SalesQuantity yourQty, KTSLine parent)
	{
		super(yourData, theItemState, yourQty, parent);
		salesItem.set(yourData.getSalesItem());
		course = yourData.getSalesItem().getCourse();
		// Computed once from the summary, so later changes to the summary do not update this text
		// unless setSeats is called.
		seats = yourData.getSeatNumbersAsString(true, true, false, null);
	}
	
	protected List<KTSLine> createChildren()
	{
		SalesItemSummary mySummary = getData();
		List<KTSLine> subLines = new ArrayList<KTSLine>();
		List<SalesComponent> componentsList = mySummary.getSalesItem().getComponentList();
		components = new ArrayList<SalesComponentLine>();
		for(SalesComponent nextComponent: componentsList)
		{
			SalesComponentLine nextLine = new SalesComponentLine(nextComponent, this);
			components.add(nextLine);
			subLines.add(nextLine);
		}	
		if(mySummary.getSalesItem().getNotes() != null && !mySummary.getSalesItem().getNotes().isEmpty())
		{
			// Notes are added after all the components, so the notes line is always the last
			// child.
			notes = new KTSLine(mySummary.getSalesItem().getNotes(), this);
			subLines.add(notes);
		}	
		return subLines;
	}	

	public List<SalesItemSummary> getSummaries()
	{
		return Collections.singletonList(getData());
	}

	public SalesItemSummary getData()
    {
	    // Called during construction as well, when the summary is present, so the rebuild branch
	    // only applies after collapse.
	    SalesItemSummary summary = super.getData();
		// Rebuild the summary from the referenced sales item after a collapse
		if(summary == null)
		{
			summary = new SalesItemSummary();
			summary.absorbSalesItem(getSalesItem());
			// Stores the rebuilt summary so that later calls reuse it instead of rebuilding each
			// time.
			setData(summary);
		}
	    return summary;
    }
	
    public void setData(SalesItemSummary value)
    {
	    super.setData(value);
	    if(value != null)
	    {
	    	// Keeps the sales-item reference in step with the summary, so a later collapse can
	    	// rebuild it. A null value leaves the reference as it is.
	    	salesItem.set(value.getSalesItem());
	    }
    }
	
	public List<SalesComponentLine> getSalesComponentLines()
	{
		return components;
	}
		
	public KTSLine<String> getNotes()
	{
		return notes;
	}	
		
	public String toString()
	{
		return getData().toString();
	}

	protected List<SalesComponentLine> getComponents()
    {
    	return components;
    }

	protected void setComponents(List<SalesComponentLine> components)
    {
    	this.components = components;
    }

	protected void setNotes(KTSLine<String> notes)
    {
    	this.notes = notes;
    }

	@Override
	public boolean matchesIncomingLine(SummaryLine<?> line, boolean strictMatch)
	{
		if(line instanceof SummaryItemLine)
		{
			boolean isMatching = false;
			// An incoming item line with no summaries never matches.
			if(!line.getSummaries().isEmpty())
			{
				if(strictMatch)
				{	
					// Only the incoming line's first summary is compared with this line's sales
					// item.
					isMatching = getSalesItem().equals(line.getSummaries().get(0).getSalesItem());
				}
				else
				{
					isMatching = getSalesItem().isEquivalentTo(line.getSummaries().get(0).getSalesItem());				
				}
			}
			return isMatching;
		}
		else
		{
			return false;
		}
	}

	private String seats; 

	@Override
	public String getSeats()
	{
		return seats;
	}

	public void setSeats(String seats)
    {
    	this.seats = seats;
    }
	
    public void collapse()
    {
    	// Releases this line's summary and sales item before collapsing the shared reference and
    	// the children. The summary is rebuilt on the next getData call.
    	setData(null);
    	salesItem.collapse();
    	super.collapse();
    }

}
