/*
 * Runs one scanned barcode through the server's redemption workflow on its own thread and steps
 * the scan page through three messages: processing, the result, then the welcome prompt.
 * interrupt() sets a flag that stops a superseded run before its next page update.
 */
package utils.ktsmate.web.account;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.workflow.AccountRedemptionResultStringifier;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult;
import ordermate.services.sales.WorkflowBarcodeExecutable;

import utils.ktsmate.KTSMate;
import utils.ktsmate.web.account.ui.ScanBarcodePage;

class AccountBarcodeHandler {
	private final String barcode;
	private final ScanBarcodePage page;

	/**
	 * Written by the UI thread and read by the worker, hence volatile; it is only checked between
	 * steps, so a run inside the server call still finishes that call.
	 */
	private volatile boolean interrupted = false;

	AccountBarcodeHandler(final String barcode, final ScanBarcodePage thePage) {
		this.barcode = barcode;
		page = thePage;
	}

	void interrupt() {
		interrupted = true;
	}

	void handleBarcode() {
		Runnable toRun = new Runnable() {
			@Override
			public void run() {
				if (interrupted) {
					return;
				}

				page.updateInstructions("Scanned...", "Processing...");
				// Blocks until the server replies; the label of the local printer is sent along
				// with the barcode.
				WorkflowAccountScanRedemptionResult response = (WorkflowAccountScanRedemptionResult) PersistenceManager.getServerConnection().runSync(new WorkflowBarcodeExecutable(barcode, KTSMate.getLocalPrinter().getLabel()));
				OrderMate.LOG.info("Scanned barcode " + barcode + " got " + response);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (interrupted) {
					return;
				}

				AccountRedemptionResultStringifier resultStringifier = new AccountRedemptionResultStringifier(response);
				page.updateInstructions(resultStringifier.getTitle(), resultStringifier.getInformationMessage());

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (interrupted) {
					return;
				}

				page.updateInstructions("Welcome!", "Please scan the barcode on your receipt.");


			}
		};
		new Thread(toRun).start();

	}
}
