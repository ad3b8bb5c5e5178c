// Stand-in for the platform's receipt redemption: run on the server, it finds the account whose id
// the scanned receipt barcode holds and records its redemption once, at the scanning KTS printer.
package ordermate.services.sales;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.ServerExecutable;
import ordermate.database.sales.Account;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult.Outcome;

public class WorkflowBarcodeExecutable implements ServerExecutable {

    private final String barcode;
    private final String printerLabel;

    public WorkflowBarcodeExecutable(String barcode, String printerLabel) {
        this.barcode = barcode;
        this.printerLabel = printerLabel;
    }

    @Override
    public Object execute() {
        Account account = null;
        if (barcode.matches("\\d{1,18}")) {
            account = PersistenceManager.getByID(Long.parseLong(barcode), Account.class);
        }
        if (account == null || !account.isActive()) {
            return new WorkflowAccountScanRedemptionResult(barcode, Outcome.NOT_FOUND, null);
        }
        int added = PersistenceManager.execute("INSERT INTO ACCOUNTREDEMPTION (ACCOUNT, PRINTER_LABEL) SELECT ?, ? FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM ACCOUNTREDEMPTION WHERE ACCOUNT = ?)", account.getID(), printerLabel, account.getID());
        return new WorkflowAccountScanRedemptionResult(barcode, added == 1 ? Outcome.REDEEMED : Outcome.ALREADY_REDEEMED,
                account.getOrderNumber());
    }
}
