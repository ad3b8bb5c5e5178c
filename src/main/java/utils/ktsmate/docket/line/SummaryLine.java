/*
 * Provides the quantity-carrying base for lines that stand for sales summaries. A line is deleted
 * exactly when its quantity equals zero, in place of inheriting that state from its parent.
 * Subclasses must report their summaries and decide whether an incoming line matches.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.units.SalesQuantity;

import java.util.List;

import ordermate.database.sales.SalesItemSummary;

public abstract class SummaryLine<T> extends KTSLine<T>
{
	public static class Props extends KTSLine.Props
	{
		public Property<String> ITEM_STATE;
		public Property<SalesQuantity> OLD_QUANTITY;
		public Property<SalesQuantity> QUANTITY;
	}
	
	public static final SummaryLine.Props Properties = new SummaryLine.Props();
	private String				itemState;
	private SalesQuantity		oldQuantity;
	private SalesQuantity		quantity;
	
	
	public void setItemState(String itemState)
	{
		this.itemState = itemState;
	}

	public void setOldQuantity(SalesQuantity oldQuantity)
	{
		this.oldQuantity = oldQuantity;
	}

	public void setQuantity(SalesQuantity quantity)
	{
		this.quantity = quantity;
	}
	
	@Deprecated
	public SummaryLine()
	{
	}

	public SummaryLine(T yourData, String theItemState,SalesQuantity yourQty,KTSLine parent)
	{
		super(yourData, parent);
		itemState = theItemState;
		quantity = yourQty;
	}
	
	/**
	 * Overrides the parent-chain rule, so a line's deleted state depends only on its own quantity.
	 */
	public boolean isDeleted()
	{
		return (quantity.equals(0L));
	}

	public String getItemState()
	{
		return itemState;
	}

	public SalesQuantity getQuantity()
	{
		return quantity;
	}
	
	public SalesQuantity getOldQuantity()
	{
		return oldQuantity;
	}
	
	/**
	 * The old quantity is recorded only on the first change. For example, going from 2 to 3 gives
	 * old 2 and new 3, and a later change to 5 leaves old at 2.
	 */
	public void setNewQty(SalesQuantity value)
	{
		if(oldQuantity == null)
		{
			oldQuantity = quantity;
		}	
		quantity = value;
	}

	@Override
	public SummaryLine.Props getProperties()
	{
		return Properties;
	}

	public abstract List<SalesItemSummary> getSummaries();

	public abstract boolean matchesIncomingLine(SummaryLine<?> line, boolean strictMatch);

	public void negateQuantity()
    {
		// Does nothing when no quantity is set.
		if(quantity != null)
		{
			quantity = quantity.negate();
		}	
    }

    /**
     * Subclasses that have seat information override this, and the default is an empty string.
     */
    public String getSeats()
    {
	    return "";
    }
}
