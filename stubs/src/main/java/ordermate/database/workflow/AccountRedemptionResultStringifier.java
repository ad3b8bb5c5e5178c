// Stand-in for the platform's wording of a redemption result on the barcode page.
package ordermate.database.workflow;

public class AccountRedemptionResultStringifier {

    private final String title;
    private final String message;

    public AccountRedemptionResultStringifier(WorkflowAccountScanRedemptionResult result) {
        if (result.getOutcome() == WorkflowAccountScanRedemptionResult.Outcome.REDEEMED) {
            title = "Thank you!";
            message = "Order " + result.getOrderNumber() + " has been redeemed.";
        } else if (result.getOutcome() == WorkflowAccountScanRedemptionResult.Outcome.ALREADY_REDEEMED) {
            title = "Already scanned";
            message = "Order " + result.getOrderNumber() + " was redeemed before.";
        } else {
            title = "Sorry!";
            message = "This barcode does not match any order.";
        }
    }

    public String getTitle() {
        return title;
    }

    public String getInformationMessage() {
        return message;
    }
}
