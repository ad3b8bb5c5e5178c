/*
 * Builds the header and customer text shown on kitchen dockets and styles the Swing labels that
 * show it, driven by display properties from the local docket printer. One shared instance reads
 * those properties once at construction and groups them by key, so later printer changes take
 * effect only after reinitialise() and the next getInstance(). Each public apply method first asks
 * isShow() whether its element is enabled for that key, then fills the label and passes it through
 * applyLabelProps() for colours. Text-level rules (prefix, suffix, replace, hide) go through
 * applyProps(), which other docket code can also call directly.
 */
package utils.ktsmate.gui;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.StringUtils;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSProperty;
import ordermate.database.hardware.physical.kts.KTSPropertyType;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.internationalization.Internationalization;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;

public class KTSUIHelper {
    
	private static final String DRIVE_THRU = "Drive Thru";
	private static final String PHONE_PICKUP = "Phone Pickup";
	private static final String PHONE_DELIVERY = "Phone Delivery";
	private static final String ONLINE_PICKUP = "Online Pickup";
	private static final String ONLINE_DELIVERY = "Online Delivery";
	private static final String BAR_TAB = "BarTab: ";
	private static final String DINE_IN = "D/I #";
	private static final String TAKEAWAY = "T/A #";
	private static final String TABLE = "Table";
	private static final String ONLINE_TABLE = "Online Table";
    /**
     * Wrapping each SimpleDateFormat lets each thread use its own formatter; TIME_FORMAT gives the
     * time only (such as "5:30 PM"), and TIME_DATE_FORMAT adds day and month for items not due
     * today.
     */
    private static final DateTimeUtils.ThreadLocalDateFormat TIME_FORMAT = new DateTimeUtils.ThreadLocalDateFormat(new SimpleDateFormat("h:mm a"));
    private static final DateTimeUtils.ThreadLocalDateFormat TIME_DATE_FORMAT = new DateTimeUtils.ThreadLocalDateFormat(new SimpleDateFormat("dd-MM h:mm a"));
    
    public static DateTimeUtils.ThreadLocalDateFormat getTimeDateFormat() {
    	return TIME_DATE_FORMAT;
    }
    
    /**
     * Created lazily by getInstance() and cleared by reinitialise(); the constructor captures the
     * printer's properties, so this instance reflects the printer present when it was built.
     */
    private static KTSUIHelper instance;
    
    /**
	 * Returns the shared helper, creating it on first use.
	 *
	 * @return the helper instance
	 */
    public static final KTSUIHelper getInstance()
    {
        if (instance == null)
        	instance = new KTSUIHelper();
        return instance;
    } 

	/**
	 * Discards the singleton so that it is rebuilt on the next call to getInstance().
	 */
    public static final void reinitialise()
    {
        instance = null;
    } 

    // ~--- fields ---------------------------------------------------------------------------------
    private KTSDocketPrinter   printer;
    /**
     * Key to every property sharing that key, in the printer's order; keys carry the account type
     * for some elements, such as "Header Order Number " followed by account.getType(). Empty when
     * there is no local printer, so every lookup returns null and each element falls back to its
     * default.
     */
    private Map<String, List<KTSProperty>> propMap = new HashMap<String, List<KTSProperty>>();
    
    private KTSUIHelper() {
        this.printer = KTSMate.getLocalPrinter();
    	if (printer != null) {
    		// Groups properties by key, creating the list the first time a key is seen, so one key
    		// can hold several property types (Show, FG, Prefix and so on) applied in order.
    		for (KTSProperty prop : printer.getKtsProperties()) {
    			String key = prop.getKey();
    			List<KTSProperty> propList = propMap.get(key);
    			if (propList == null) {
    				propList = new ArrayList<KTSProperty>();
    				propMap.put(key, propList);
    			}
				propList.add(prop);
    		}
    	}
    }
    
    /**
     * Returns null, not an empty list, for an unknown key; applyProps() and applyLabelProps() both
     * accept null.
     */
    public List<KTSProperty> getProperties(String key) {
    	return propMap.get(key);
    }
    
    // ~--- methods --------------------------------------------------------------------------------
    public static final String makeTimeString(long time){
    	StringBuilder SB = new StringBuilder();
    	int minutes = (int)(time/60);
    	if (minutes < 10)
    		SB.append("0");
    	SB.append(minutes);
    	SB.append(":");
    	
    	int seconds = (int)(time%60);
    	if (seconds < 10)
    		SB.append("0");
    	SB.append(seconds);
    	return SB.toString();
    }
    
    public static final String makeDueTimeString(Date time){
    	return makeDueTimeString(TIME_FORMAT, time);
    }
    
    public static final String makeDueTimeString(DateTimeUtils.ThreadLocalDateFormat format, Date time){
    	return format.get().format(time);
    }
    
    public void applyOrderNumber(JLabel label, Account account) {
    	// The order number shows if either the type-specific key or the all-types key enables it,
    	// but colours come only from the type-specific key.
    	if(shouldDisplayOrderNumber(account)) {
        	List<KTSProperty> ktsProperties = propMap.get("Header Order Number " + account.getType());
        	label.setText(getOrderNumber(account));
        	applyLabelProps(label, ktsProperties);
    	} else {
    		label.setText("");
    	}
    }

    public void applyAccountNumber(JLabel label, Account account) {
		if(shouldDisplayAccountNumber(account)) {
			List<KTSProperty> ktsProperties = propMap.get("Header Account Number");
			label.setText(getAccountNumber(account));
			applyLabelProps(label, ktsProperties);
		} else {
			label.setText("");
		}
    }
    
    public void applyDueTime(JLabel dueLabel, Account account) {
		if(shouldDisplayDueTime()) {
			List<KTSProperty> ktsProperties = propMap.get("Header Time Due");
			dueLabel.setText(getDueData(account));
			applyLabelProps(dueLabel, ktsProperties);
		} else {
			dueLabel.setText("");
		}
    }
    
    /**
     * Only the phone and online pickup or delivery types are handled, and each is cast to
     * PhoneAccount, so those types must be PhoneAccount instances. Returns null when the type does
     * not match or no due time is set, which leaves the label empty. The due date falls back to
     * the creation date; if it is not today, the day and month are prefixed to the due time.
     */
    private String getDueData(Account account) {
    	AccountType type = account.getAccountType();
		String text = null;
		if(PhoneAccount.TYPE.equals(type) || 
				AccountType.onlineDeliveryType.equals(type) ||
				AccountType.onlinePickupType.equals(type) ||
				PhoneAccount.DELIVERY_TYPE.equals(type)) {
			if (((PhoneAccount)account).hasTimeDue()){
				Date d = account.getDateDue();
				if (d == null) {
					d = account.getCreationDateTime();
				}
				if (!DateTimeUtils.dateIsToday(d)) {
					text = "<html><b>Due:</b> " + makeDueTimeString(getTimeDateFormat(), DateTimeUtils.combineDateAndTime(d, account.getTimeDue())) + "</html>";
				} else {
					text = "<html><b>Due:</b> " + makeDueTimeString(((PhoneAccount)account).getTimeDue()) + "</html>";
				}
			}
		}
		return text;
	}

	public void applyUserName(JLabel label, KTSDocket myDocket) {
    	if(shouldDisplayUserName()) {
        	List<KTSProperty> ktsProperties = propMap.get("Header User Name");
    		label.setText(getUserName(myDocket));	
    		applyLabelProps(label, ktsProperties);
    	} else {
    		label.setText("");
    	}
    }

	/**
	 * Reads the printer's current properties rather than the cached map. The ETA appears only when
	 * the account-name key for this online type has a property whose value is "ETA" (any case) and
	 * the account has an ETA; otherwise, while the element is enabled, the label keeps whatever it
	 * had before.
	 */
	public void applyETA(JLabel etaLabel, Account account) {
		if (shouldDisplayETA()) {
			final String ETA = "ETA";
			AccountType incomingAccountType = account.getAccountType();
			Collection<AccountType> onlineAccountTypes = AccountType.getOnlineAccountTypes();
			if (onlineAccountTypes.contains(incomingAccountType)) {
				String key = "Header Account Name "  + incomingAccountType.toString();
				KTSDocketPrinter docketPrinter = KTSMate.getLocalPrinter();
				// Without a local printer there are no properties, so no ETA is shown.
				List<KTSProperty> ktsProperties = docketPrinter == null ? new ArrayList<KTSProperty>() : docketPrinter.getKtsProperties();
				for (KTSProperty property : ktsProperties) {
					String value = property.getValue();
					if(key.equals(property.getKey()) && ETA.equalsIgnoreCase(value) && account.getEta() != null) {
						HtmlBuilder builder = new HtmlBuilder();
						builder.appendBold("ETA: ").append(makeDueTimeString(getTimeDateFormat(), account.getEta()));
						etaLabel.setText(builder.toString());
						etaLabel.setVisible(true);
					}
				}
			}
		} else {
			etaLabel.setText("");
			etaLabel.setVisible(false);
		}
	}

	
	public void applyTicketData(JLabel ticketDataLabel, Account account) {
		if (shouldDisplayTicketData()) {
			setTicketDataLabel(ticketDataLabel, account);
		} else {
			ticketDataLabel.setText("");	
			ticketDataLabel.setVisible(false);
		}
	}
	
	
	/**
	 * Each ticket data entry is followed by a space, so two entries give "A B "; the label is
	 * hidden when the processed text is blank, including when a Show=false property turns it into
	 * "".
	 */
	private void setTicketDataLabel(JLabel ticketDataLabel, Account account) {
		if (account.hasTicketData()) {
    		List<String> data = account.getTicketData();
    		StringBuilder SB = new StringBuilder();
			for (String nextData : data) {
				SB.append(nextData).append(" ");
			}
			String ticketDataString = KTSUIHelper.getInstance().applyProps(SB.toString(), 
					KTSUIHelper.getInstance().getProperties("Ticket Data Name"));
			ticketDataLabel.setText(ticketDataString);
			ticketDataLabel.setVisible(!StringUtils.isEmpty(ticketDataString.trim()));
		} else {
			ticketDataLabel.setText("");	
			ticketDataLabel.setVisible(false);
		}
	}
	

	public void applyCustomer(JLabel customerLabel, JLabel addressStreetLabel, JLabel addressSuburbLabel, Account account) {
		if (shouldDisplayCustomerInfo()) {
			setCustomerLabels(customerLabel, addressStreetLabel, addressSuburbLabel, account);
		} else {
			customerLabel.setText("");	
			addressStreetLabel.setText("");	
			addressSuburbLabel.setText("");
			customerLabel.setVisible(false);	
			addressStreetLabel.setVisible(false);	
			addressSuburbLabel.setVisible(false);
		}
	}
	
	
	/**
	 * The address labels are made visible for any deliverable account, even when the customer is
	 * missing and both strings come out empty.
	 */
	private void setCustomerLabels(JLabel customerLabel, JLabel addressStreetLabel, JLabel addressSuburbLabel, Account account) {
		if (account.getCustomer() != null) {
			String line = KTSUIHelper.getInstance().getCustomerLine(account);
			customerLabel.setText(line);
			customerLabel.setVisible(!StringUtils.isEmpty(line));
		} else {
			customerLabel.setVisible(false);
		}
		
		if (account.isDeliverable()) {
			StringBuilder SB = new StringBuilder("");
			KTSUIHelper.getInstance().appendCustomerStreetAddress(SB, account);
			addressStreetLabel.setText(SB.toString());
			addressStreetLabel.setVisible(true);
			SB = new StringBuilder("");
			KTSUIHelper.getInstance().appendCustomerSuburbAddress(SB, account);
			addressSuburbLabel.setText(SB.toString());
			addressSuburbLabel.setVisible(true);
		} else {
			addressStreetLabel.setText("");	
			addressStreetLabel.setVisible(false);
			addressSuburbLabel.setText("");
			addressSuburbLabel.setVisible(false);
		}
	}
	
	
    public void applyOrderExtId(JLabel label, Account account) {
    	if(shouldDisplayExtOrderId(account)) {
        	List<KTSProperty> ktsProperties = propMap.get("Header Order External Ref");
    		label.setText(getExtOrderId(account));	
    		applyLabelProps(label, ktsProperties);
    	} else {
    		label.setText("");	
    	}
    }
	
    /**
     * Colour properties are applied only when the full reference is shown, not when the label
     * falls back to the external order id.
     */
    public void applyOrderAlternateId(JLabel label, Account account) {
    	if(shouldDisplayExtOrderAltId(account)) {
        	List<KTSProperty> ktsProperties = propMap.get("Header Order Alternate Ref");
        	String href = account.getExtHRef();
        	
        	// If the ExtHRef already holds the external order id, show just the id
        	// instead of the whole reference.
        	if (StringUtils.isEmpty(account.getExtOrderID()) || 
        			!href.contains(account.getExtOrderID())) {
        		label.setText("Ref: " + href);
        		applyLabelProps(label, ktsProperties);
        	} else {
        		label.setText("Ref: " + account.getExtOrderID());
        	}
    	} else {
    		label.setText("");	
    	}
    }
    
	public void applyAccountName(JLabel label, Account account) {
    	AccountType type = account.getAccountType();
    	String text;

    	// The property key uses account.getType() while the branches below compare
    	// getAccountType(), so the same props list styles both the text and the label.
    	String propsKey = "Header Account Name " + account.getType();
    	List<KTSProperty> props = getProperties(propsKey);
    	
    	if (AccountType.phoneType.equals(type)) {
    		text = applyProps(PHONE_PICKUP, props);
    	} else if (AccountType.deliveryType.equals(type)) {
    		text = applyProps(PHONE_DELIVERY, props);
    	} else if (AccountType.onlinePickupType.equals(type)) {
    		text = applyProps(ONLINE_PICKUP, props);
    	} else if (AccountType.onlineDeliveryType.equals(type)) {
    		text = applyProps(ONLINE_DELIVERY, props);
		} else if (AccountType.driveThruType.equals(type)) {
			text = applyProps(DRIVE_THRU, props);
    	} else if (AccountType.onlineTableType.equals(type)) {
    		// Table and online table accounts show only their label, with no fixed prefix.
    		text = applyProps(account.getLabel(), props);
    	} else if (AccountType.tableType.equals(type)) {
    		text = applyProps(account.getLabel(), props);
    	} else if (AccountType.barTabType.equals(type)) {
    		StringBuilder SB = new StringBuilder();
    		SB.append(BAR_TAB).append(account.getLabel());
    		text = applyProps(SB.toString(), props);
    	} else if (AccountType.takeawayType.equals(type)) {
    		StringBuilder SB = new StringBuilder();
    		SB.append(TAKEAWAY).append(account.getLabel());
    		text = applyProps(SB.toString(), props);
    	} else if (AccountType.quickSaleDineInType.equals(type)) {
    		StringBuilder SB = new StringBuilder();
    		SB.append(DINE_IN).append(account.getLabel());
    		text = applyProps(SB.toString(), props);
    	} else {
    		// Types without a branch are built by getGenericAccountString(), which applies its own
    		// properties; applyLabelProps() below still uses the type-specific key.
    		text = getGenericAccountString(account);
    	}

    	label.setText(text);
    	applyLabelProps(label, props);
    }
	
	
	/**
	 * Only FG and BG properties affect the label; every other type is ignored here. A later colour
	 * property of the same type overrides an earlier one.
	 */
	private void applyLabelProps(JLabel label, List<KTSProperty> props) {
		if (props == null || props.isEmpty()) {
			return;
		}
		
		for (KTSProperty prop : props) {
			switch(prop.getType()) {
			
				case FG:{
					Color fgColor = getColour(prop.getValue());
					if (fgColor != null) {
						label.setForeground(fgColor);
					}
					break;
				}
				case BG:{
					Color bgColor = getColour(prop.getValue());
					if (bgColor != null) {
						label.setBackground(bgColor);
					}
					// Opacity follows the parse result, so an unparseable BG value leaves the
					// label transparent and any older background colour is not painted.
					label.setOpaque(bgColor != null);
					break;
				}
			}
		}
	}

	
	/**
	 * The value must be a decimal integer whose low 24 bits are the RGB colour, so "16711680"
	 * (0xFF0000) gives red; text such as "#FF0000" fails to parse, is logged, and yields null.
	 */
	private Color getColour(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new Color(Integer.parseInt(value));
		} catch (Exception ex) {
			OrderMate.LOG.warn("Cannot cast to integer or out of range", ex);
		}
		return null;
	}

	/**
	 * The first Show property with a non-null value decides: "true" in any case shows the element
	 * and every other value hides it. With no such property, or no list for the key, the caller's
	 * default applies.
	 */
	private boolean isShow(String ktsPropertyName, boolean showByDefault) {
		List<KTSProperty> ktsProperties = this.propMap.get(ktsPropertyName);
		if (ktsProperties != null && ktsProperties.size() > 0) {
			for (KTSProperty ktsProperty : ktsProperties) {
				if (ktsProperty.getType() == KTSPropertyType.Show) {
					String value = ktsProperty.getValue();
					if (value != null) {
						return Boolean.TRUE.toString().equalsIgnoreCase(ktsProperty.getValue());
					}
				}
			}
		}
		return showByDefault;
	}

	private boolean shouldDisplayOrderNumber(Account account) { 
		if (isShow("Header Order Number " + account.getType(), false)) {
 		   return true;
		}
 	   
		if (isShow("Header Order Number " + AccountType.allType.getType(), false)) {
	 	   return true;
		}
		
		return false;     
	}
	
	private boolean shouldDisplayAccountNumber(Account account) {
		return isShow("Header Account Number", false);
	}
	
	private boolean shouldDisplayUserName() {
		return isShow("Header User Name", true);
	}
	
	private boolean shouldDisplayETA() {
		return isShow("Header ETA", true);
	}
	
	private boolean shouldDisplayCustomerInfo() {
		return isShow("Header Customer Info", true);
	}
	
	private boolean shouldDisplayTicketData() {
		return isShow("Ticket Data Name", true);
	}
	
	private boolean shouldDisplayDueTime() {
		return isShow("Header Time Due", true);
	}
	
	/**
	 * An empty external order id is never shown, whatever the properties say.
	 */
	private boolean shouldDisplayExtOrderId(Account account) {
		if (account.getExtOrderID() == null || account.getExtOrderID().isEmpty()) {
			return false;
		}
		return isShow("Header Order External Ref", true);
	}
	
	private boolean shouldDisplayExtOrderAltId(Account account) {
		if (StringUtils.isEmpty(account.getExtHRef())) {
			return false;
		}
		
		return isShow("Header Order Alternate Ref", false);
	}
	
	private String getOrderNumber(Account account) {
		return Internationalization.getLiteralFor("ORDER") + " : " + account.getOrderNumber();
	}
	
	private String getAccountNumber(Account account) {
		return String.valueOf(account.getID());
	}
	
	private String getUserName(KTSDocket myDocket) {
		String text;
		if (myDocket.getAccount() instanceof OnlineAccount) {
			text = "<html><b>From:</b> " + ((OnlineAccount)myDocket.getAccount()).getSource() + "</html>";
		} else {
			text = "<html><b>User:</b> " + myDocket.getUser() + "</html>";
		}
		return text;
	}
	
	private String getExtOrderId(Account account) {
		return Internationalization.getLiteralFor("ORDER_EXT_REF") + " : " + account.getExtOrderID();
	}
	
	/**
	 * The account-name key here ends in a space with no type appended. The " #" and order number
	 * are added only when an account-number property list exists, and that list then also
	 * transforms them.
	 */
	private String getGenericAccountString(Account account) {
		StringBuilder SB = new StringBuilder();
    	SB.append(applyProps(account.getLabel(), getProperties("Header Account Name ")));
		List<KTSProperty> props = getProperties("Header Account Number");
		if (props != null) {
			SB.append(applyProps( " #" + account.getOrderNumber(), props));
		}
		return SB.toString();
	}
	
	/**
	 * Empty or blank parts are skipped, so a customer with only a last name gives " " followed by
	 * that name.
	 */
	private void appendCustomer(StringBuilder SB, Account account) {
    	Customer customer = account.getCustomer();
    	if (customer != null) {
    		appendIfNotNull(SB, customer.getFirstName());
    		appendIfNotNull(SB, customer.getLastName() == null ? null : " " + customer.getLastName());
    	} else {
    		SB.append("No Customer");
    	}
    }
	
	/**
	 * Parts are joined as room, slash, house number, street name and type, so room "3", house
	 * "12", street "Main" and type "St" give "3/12 Main St".
	 */
	public void appendCustomerStreetAddress(StringBuilder sb, Account account) {
		Customer c = account.getCustomer();
		if(c != null){
			if (c.getRoomAptNumber() != null && (!c.getRoomAptNumber().trim().equals(""))){
				sb.append(c.getRoomAptNumber() + "/");
			}
			appendIfNotNull(sb, c.getHouseNumber() == null ? null : c.getHouseNumber() + " ");
			appendIfNotNull(sb, c.getStreetName() == null ? null : c.getStreetName() + " ");
			appendIfNotNull(sb, c.getStreetType());
		}
		
	}

	public void appendCustomerSuburbAddress(StringBuilder sb, Account account) {
		Customer c = account.getCustomer();
		if(c != null){
			appendIfNotNull(sb, c.getSuburb() == null ? null : c.getSuburb() + " ");
			appendIfNotNull(sb, c.getPostcode());
		}
	}
	
    private void appendIfNotNull(StringBuilder sb, String toAppend) {
    	if(toAppend != null && !toAppend.trim().equals("")) {
    		sb.append(toAppend);
    	}
    }
	
    /**
     * Properties are applied in list order to the growing string, so a Prefix "*" then Suffix "!"
     * turns "Table 5" into "*Table 5!", and a later Prefix goes outside an earlier one. Null input
     * or an empty list returns the string unchanged.
     */
    public String applyProps(String string, List<KTSProperty> props) {
    	if (string == null || props == null || props.isEmpty()) {
    		return string;
    	}
    	String modified = string;
    	for (KTSProperty prop : props) {
    		String value = prop.getValue();
    		switch(prop.getType()) {
	    		case FG:
	    			// Colour properties are applied to labels, not to the text.
	    		case BG:
	    			break;
	    		case Prefix:
	    			modified = value + modified;
	    			break;
	    		case Suffix:
	    			modified = modified + value;
	    			break;
	    		case Replace:
	    			// The value must contain exactly one "=", as in "Table=Tbl"; String.split
	    			// drops trailing empty parts, so "Table=" gives one part and is ignored rather
	    			// than deleting the text.
	    			String[] replace = value.split("=");
	    			if (replace.length == 2) {
	    				modified = modified.replace(replace[0], replace[1]);
	    			}
	    			break;
	    		case Show:
	    			// A Show=false property hides the whole text at once, dropping anything
	    			// applied so far; any other Show value has no effect here.
	    			if (Boolean.FALSE.toString().equalsIgnoreCase(prop.getValue())) {
	    				return "";
	    			}
	    			break;
    		}
    	}
    	return modified;
    }
    
	public String getCustomerLine(Account account) {
    	StringBuilder SB = new StringBuilder("<html><b>Cust:</b> ");
    	KTSUIHelper.getInstance().appendCustomer(SB, account);
    	SB.append("</html>");
    	// The "Customer Name" properties act on the whole HTML string, tags included.
    	return applyProps(SB.toString(), getProperties("Customer Name"));
    }

	/**
	 * Gets the first property with the given key and type.
	 *
	 * @param key
	 * @param type
	 * 
	 * @return property or null.
	 */
	public KTSProperty getPropertyFor(String key, KTSPropertyType type) {
		// Only the first property of the requested type is returned, even when the key has
		// several; type must not be null.
		List<KTSProperty> props = this.propMap.get(key);
		if (props != null && !props.isEmpty()) {
			for (KTSProperty prop : props) {
				if (type.equals(prop.getType())) {
					return prop;
				}
			}
		}
		return null;
	}
}
