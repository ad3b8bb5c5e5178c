// Stand-in for the platform's customer-order-display docket: one docket of a KTS printer with its
// state, account, customer and times, built from the docket statistics the display keeps.
package ordermate.webresource.tpx;

import java.util.Date;

import ordermate.database.hardware.physical.kts.KTSDocketData;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

public class TPXDocketSummary {

    Long docketId;
    KTSDocketState state;
    Long printerId;
    Long accountId;
    Long customerId;
    String customerName;
    String shortenedCustomerName;
    Date createdDate;
    long modifiedDate;
    long nowReadyTimeout;

    TPXDocketSummary() {
    }

    /** The summary of a statistics row; a bumped docket stays Now Ready for its printer's timeout. */
    public TPXDocketSummary(KTSDocketData data) {
        docketId = data.getID();
        state = data.getState();
        printerId = data.getPrinter().getID();
        nowReadyTimeout = data.getPrinter().getWebNowReadyTimeout() * 1000L;
        modifiedDate = data.getModifiedDate().getTime();
        Account account = data.getSalesAccountDocket().getSalesAccount();
        accountId = account.getID();
        createdDate = account.getCreationDateTime();
        Customer customer = account.getCustomer();
        if (customer != null) {
            customerId = customer.getID();
            String first = customer.getFirstName() == null ? "" : customer.getFirstName().trim();
            String last = customer.getLastName() == null ? "" : customer.getLastName().trim();
            customerName = (first + " " + last).trim();
            shortenedCustomerName = first.isEmpty() || last.isEmpty() ? customerName : first + " " + last.charAt(0) + ".";
        }
    }

    public Long getDocketId() {
        return docketId;
    }

    public KTSDocketState getState() {
        return state;
    }

    public Long getPrinterId() {
        return printerId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getShortenedCustomerName() {
        return shortenedCustomerName;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getNowReadyTimeout() {
        return nowReadyTimeout;
    }

    public void setNowReadyTimeout(long nowReadyTimeout) {
        this.nowReadyTimeout = nowReadyTimeout;
    }

    /** The same docket: the same statistics row, whatever its state or times now. */
    @Override
    public boolean equals(Object other) {
        return other instanceof TPXDocketSummary && docketId != null && docketId.equals(((TPXDocketSummary) other).docketId);
    }

    @Override
    public int hashCode() {
        return docketId == null ? 0 : docketId.hashCode();
    }

}
