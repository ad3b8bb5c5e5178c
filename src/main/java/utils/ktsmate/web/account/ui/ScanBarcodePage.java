/*
 * Barcode entry page: a hidden text field that keeps focus collects keystrokes from a scanner, and
 * each non-blank entry, trimmed, is emitted on the gotBarcode signal. The field is cleared and
 * refocused after every change event. updateInstructions lets background threads change the shown
 * text through the UI's access lock.
 */
package utils.ktsmate.web.account.ui;

import com.vaadin.event.FieldEvents;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.UIDetachedException;

import ordermate.OrderMate;
import ordermate.signals.Signal;
import ordermate.signals.ThreadLocalSignal;

public class ScanBarcodePage extends CssLayout implements FieldEvents.TextChangeListener {

	private ScanBarcodeInstructions instructions;
	private TextField inputField;

	public final Signal<String, ?, ?, ?, ?> gotBarcode = new ThreadLocalSignal<String>(String.class);

	public ScanBarcodePage() {
		setupComponents();
	}

	@Override
	public String getCss(final Component toStyle) {
		if (inputField == toStyle) {
			// Transparent text, background and border hide the field while it stays in the layout
			// and can hold focus.
			return "background: transparent; border: none; color: transparent;";
		}
		return super.getCss(toStyle);
	}

	private void setupComponents() {
		inputField = new TextField();
		inputField.setId("barcode_input");
		inputField.addTextChangeListener(this);
		// Text changes go to the server as they happen rather than waiting for another event.
		inputField.setImmediate(true);

		instructions = new ScanBarcodeInstructions();

		addComponent(instructions);
		addComponent(inputField);

		// keep focus on the hidden input so scanner keystrokes always land in it
		inputField.addBlurListener(new FieldEvents.BlurListener() {
			@Override
			public void blur(FieldEvents.BlurEvent event) {
				UI.getCurrent().setFocusedComponent(inputField);
			}
		});
		UI.getCurrent().setFocusedComponent(inputField);
	}

	@Override
	public void textChange(final FieldEvents.TextChangeEvent event) {
		OrderMate.LOG.info("Text received:" + event.getText());
		inputField.setEnabled(false);
		String value = event.getText();
		// Null or blank text, e.g. "   " which trims to "", emits nothing but still clears the
		// field.
		if (value != null) {
			value = value.trim();
			if (!value.isEmpty()) {
				handleBarcodeScanned(value);
			}
		}
		getUI().access(new Runnable() {
			@Override
			public void run() {
				inputField.setValue("");
			}
		});
		inputField.setEnabled(true);
		UI.getCurrent().setFocusedComponent(inputField);
	}

	private void handleBarcodeScanned(final String value) {
		gotBarcode.emit(value);

	}

	public void updateInstructions(final String newTitle, final String newInstructions) {
		try {
			if (!isAttached()) {
				OrderMate.LOG.warn("UI detached, attempting to re-attach.");
				attach();
			}

			// access runs the change under the session lock, so this may be called from a
			// handler's thread.
			getUI().access(new Runnable() {
				@Override
				public void run() {

					instructions.setTitleAndInstructions(newTitle, newInstructions);
				}
			});

		} catch (UIDetachedException detached) {
			OrderMate.LOG.error("Cannot update UI Instructions, detached", detached);
		}
	}

	public void reset() {
		instructions.setTitleAndInstructions("Welcome", "Please Scan your Barcode");
	}
}
