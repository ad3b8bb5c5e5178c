// Stand-in for the platform's quantity row of a sales line (a row of SALESITEMQUANTITY): an amount in
// an item state (ACTIVE, or a negative DELETED, DELETED_WASTED or MOVED amount), for a seat, entered
// at a time and printed or not.
package ordermate.database.sales;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;

public class SalesItemQuantity extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<SalesQuantity> QUANTITY;
        public Property<String> STATE;
        public Property<Integer> SEAT;
        public Property<Boolean> PRINTED;
        public Property<Date> CREATION_TIME;
    }

    private SalesQuantity quantity = SalesQuantity.ZERO;
    private String state;
    private int seat;
    private boolean printed;
    private Date creationTime;

    public Props getProperties() {
        return Properties;
    }

    public SalesQuantity getQuantity() {
        return quantity;
    }

    public String getState() {
        return state;
    }

    public int getSeat() {
        return seat;
    }

    public boolean isPrinted() {
        return printed;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    /** Marks this copy as not yet printed, so that it is printed (again). */
    public void markAsNotPrinted() {
        printed = false;
    }
}
