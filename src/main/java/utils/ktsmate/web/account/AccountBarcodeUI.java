/*
 * Vaadin UI for the barcode redemption screen; @Push lets handler threads update the page. init
 * builds the scan page once, connects its gotBarcode signal to gotBarcode here and adds the local
 * printer's redemption stylesheet when it has one.
 */
package utils.ktsmate.web.account;

import au.com.ordermate.persistence.PersistenceManager;

import com.vaadin.annotations.Push;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

import ordermate.database.config.ConfigStyleSheet;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;

import utils.ktsmate.KTSMate;
import utils.ktsmate.web.account.ui.ScanBarcodePage;

@Push
public class AccountBarcodeUI extends UI {
	private ScanBarcodePage barcodePanel;
	private AccountBarcodeHandler handler;

	@Override
	protected void init(final VaadinRequest request) {
		if (barcodePanel == null) {
			barcodePanel = new ScanBarcodePage();
			barcodePanel.gotBarcode.connect(this, "gotBarcode");
			setContent(barcodePanel);

			final KTSDocketPrinter freshPrinter = PersistenceManager.reacquire(KTSMate.getLocalPrinter());
			ConfigStyleSheet stylesheet = freshPrinter.getRedemptionStyleSheet();
			if (stylesheet != null) {
				Page.getCurrent().getStyles().add(stylesheet.getCss());
			}
		}
	}

	@Override
	public void detach() {
		// Disconnects so the page's signal no longer calls into this UI.
		barcodePanel.gotBarcode.disconnect(this);
		barcodePanel = null;
		super.detach();
	}

	public void gotBarcode(final String barcodeEntered) {
		// Only the newest scan should update the page: the older thread keeps running but stops at
		// its next flag check.
		if (handler != null) {
			handler.interrupt();
		}
		handler = new AccountBarcodeHandler(barcodeEntered, barcodePanel);
		handler.handleBarcode();
	}

}
