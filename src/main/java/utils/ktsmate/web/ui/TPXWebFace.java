/*
 * Vaadin UI in the tpx theme showing a WebFaceUI; polling every 2500 ms lets timer-made changes
 * reach the browser.
 */
package utils.ktsmate.web.ui;

import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

@Theme("tpx")
public class TPXWebFace extends UI {
	private WebFaceUI ui;
	private static final int REFRESH = 2500;

	@Override
	protected void init(final VaadinRequest request) {
		ui = new WebFaceUI();
		ui.setSizeUndefined();
		setPollInterval(REFRESH);
		setContent(ui);
	}
}
