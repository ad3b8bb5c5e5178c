/*
 * Holds a serializable adjustment record made of a quantity, an adjustment type string and a
 * destination account. The record is readable through the shared property-descriptor scheme, where
 * getProperties returns the static descriptor set and getPropertyValue hands the lookup to
 * PropsHelper.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.units.SalesQuantity;

import java.io.Serializable;

import ordermate.database.sales.Account;

public class KTSAdjustment implements Serializable, PropertiedObject
{
	public static class Props extends PropertiedObject.Props
	{
		public Property<SalesQuantity> QUANTITY;
		public Property<Account> DESTINATION_ACCOUNT;
		public Property<String> TYPE;
	}
	/**
	 * Every instance shares this one descriptor set, and its fields are declared here without
	 * values.
	 */
	public static final KTSAdjustment.Props Properties = new KTSAdjustment.Props();

	private SalesQuantity quantity;
	private Account destinationAccount;
	private String type;

	
	

	public void setDestinationAccount(Account destinationAccount)
	{
		this.destinationAccount = destinationAccount;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Deprecated
	public KTSAdjustment() 
	{
	}

	public KTSAdjustment(SalesQuantity theQuantity, String adjType, Account destinationAccount)
	{
		this.quantity = theQuantity; 
		this.type = adjType;
		this.destinationAccount = destinationAccount;
	}
	
	public Account getDestinationAccount()
	{
		return destinationAccount;
	}

	public SalesQuantity getQuantity()
	{
		return quantity;
	}
	public void setQuantity(SalesQuantity value)
	{
		this.quantity = value;
	}
	public String getType()
	{
		return type;
	}
	
	public KTSAdjustment.Props getProperties()
	{
		return Properties;
	}

	public <T> T getPropertyValue(Property<T> prop)
	{
		// The generic lookup resolves the descriptor against this object, so the descriptor fields
		// and the getters must stay consistent.
		return PropsHelper.<T>getPropertyValue(this, prop);
	}
	
}
