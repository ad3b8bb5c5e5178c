/*
 * Text panel of the barcode screen: a large title, an HTML instructions line and a barcode image,
 * stacked in that order. getCss styles each child by identity, and setTitleAndInstructions changes
 * both texts together.
 */
package utils.ktsmate.web.account.ui;

import com.vaadin.server.ClassResource;
import com.vaadin.server.Sizeable;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;

public class ScanBarcodeInstructions extends CssLayout {

	private Label title;
	private Label instructions;
	private Embedded icon;


	public ScanBarcodeInstructions() {
		setupComponents();
	}

	@Override
	public String getCss(final Component c) {
		// CssLayout asks for each child's inline style; null leaves any other child unstyled.
		if (c == title) {
			return "font-size: 72px; font-weight: 700; margin-top: .5em; text-align: center; width: 100%; display:block; margin-bottom:.5em; line-height:100%;";
		} else if (c == instructions) {
			return "font-size: 48px; font-weight: 700; margin-top: .5em; margin-bottom:.5em; text-align: center; width: 100%; vertical-align:center; display:block; line-height:100%;";
		} else if (c == icon) {
			return "display: block; margin-left: auto; margin-right: auto;";
		}
		return null;
	}

	public void setTitleAndInstructions(final String newTitle, final String newInstructions) {
		title.setValue(newTitle);
		instructions.setValue(newInstructions);
	}

	private void setupComponents() {
		title = new Label();
		title.setId("title_label");

		instructions = new Label();
		instructions.setId("instructions_label");
		// Only this label renders markup; the title shows its text literally.
		instructions.setContentMode(ContentMode.HTML);

		// Loaded from the classpath beside this class, shown 220 pixels wide and centered by
		// getCss.
		icon = new Embedded(null, new ClassResource(ScanBarcodeInstructions.class, "/utils/ktsmate/web/account/ui/barcode_small.png"));
		icon.setId("img_barcode");
		icon.setWidth(220, Sizeable.Unit.PIXELS);


		setTitleAndInstructions("Welcome!", "Please scan the barcode on your receipt");
		addComponent(title);
		addComponent(instructions);
		addComponent(icon);

		// Only the instructions line carries the tada style name, so theme rules for it touch that
		// label alone.
		instructions.addStyleName("tada");
	}
}
