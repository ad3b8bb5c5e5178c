// Stand-in for the platform's redemption result: what the server made of a scanned receipt barcode.
package ordermate.database.workflow;

import java.io.Serializable;

public class WorkflowAccountScanRedemptionResult implements Serializable {

    public enum Outcome { REDEEMED, ALREADY_REDEEMED, NOT_FOUND }

    private final String barcode;
    private final Outcome outcome;
    private final Long orderNumber;

    public WorkflowAccountScanRedemptionResult(String barcode, Outcome outcome, Long orderNumber) {
        this.barcode = barcode;
        this.outcome = outcome;
        this.orderNumber = orderNumber;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    /** The order number of the account the barcode named, or null when none was found. */
    public Long getOrderNumber() {
        return orderNumber;
    }

    @Override
    public String toString() {
        return outcome + " (barcode " + barcode + (orderNumber == null ? "" : ", order " + orderNumber) + ")";
    }
}
