// Stand-in for the platform's sales account (a row of ACCOUNT; CLASS_NAME tells table, phone and
// online accounts apart): an order with its type, header details and line items.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.misc.Course;

public class Account extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<AccountType> ACCOUNT_TYPE;
        public Property<String> LABEL;
        public Property<Long> ORDER_NUMBER;
        public Property<String> COMMENT;
        public Property<Date> CREATION_DATE_TIME;
        public Property<Date> DATE_DUE;
        public Property<Date> TIME_DUE;
        public Property<Date> ETA;
        public Property<String> EXT_H_REF;
        public Property<String> EXT_ORDER_ID;
        public Property<Customer> CUSTOMER;
        public Property<String> TICKET_DATA;
    }

    private AccountType accountType;
    private String label;
    private long orderNumber;
    private String comment;
    private Date creationDateTime;
    private Date dateDue;
    private Date timeDue;
    private Date eta;
    private String extHRef;
    private String extOrderId;
    private Reference<Customer> customer = new FKReference<Customer>(Customer.class);
    /** Ticket data texts separated by commas. */
    private String ticketData;
    /** The line items as this object first read them; they carry the marks made on them. */
    private transient List<SalesLineItem> items;

    public Props getProperties() {
        return Properties;
    }

    /** The course names by course number. */
    public static String[] getCourses() {
        List<String> names = new ArrayList<String>();
        for (Course course : Course.getCourses()) {
            names.add(course.toString());
        }
        return names.toArray(new String[0]);
    }

    /** The account's line items (items and combos) in the order they were entered. */
    public synchronized List<SalesLineItem> getAllItems() {
        if (items == null) {
            items = PersistenceManager.getObjectList(SalesLineItem.class,
                    "SELECT * FROM SALESLINEITEM WHERE ACCOUNT = ? AND PARENT_COMBO IS NULL AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
            for (SalesLineItem item : items) {
                item.account.set(this);
            }
        }
        return items;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getType() {
        return accountType == null ? null : accountType.toString();
    }

    public String getLabel() {
        return label;
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreationDateTime() {
        return creationDateTime;
    }

    public Date getDateDue() {
        return dateDue;
    }

    public Date getTimeDue() {
        return timeDue;
    }

    public Date getEta() {
        return eta;
    }

    public String getExtHRef() {
        return extHRef;
    }

    public String getExtOrderID() {
        return extOrderId;
    }

    public Customer getCustomer() {
        return customer.get();
    }

    public boolean hasTicketData() {
        return ticketData != null && !ticketData.trim().isEmpty();
    }

    public List<String> getTicketData() {
        return hasTicketData() ? Arrays.asList(ticketData.split(",")) : Collections.<String>emptyList();
    }

    public boolean isDeliverable() {
        return AccountType.deliveryType.equals(accountType) || AccountType.onlineDeliveryType.equals(accountType);
    }
}
