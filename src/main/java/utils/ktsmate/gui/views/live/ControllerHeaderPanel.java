/*
 * Turns the right-hand area of the base header into one large button. setupComponents moves the
 * components the superclass placed there into a holder above a bump icon, and that holder becomes
 * the button's only content. Pressing the button asks the vendor for the controller of the
 * displayed docket and bumps it; nothing happens when there is no controller.
 */
package utils.ktsmate.gui.views.live;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import utils.ktsmate.docket.KTSDocketController;
import utils.ktsmate.docket.KTSDocketControllerVendor;
import utils.ktsmate.gui.views.HeaderPanel;

class ControllerHeaderPanel extends HeaderPanel {

	/**
	 * The bump icon's area is fixed at 48x30 pixels.
	 */
	private static final Dimension MIN_BUMP_SIZE = new Dimension(48, 30);

	private JButton bumpButton;
	private KTSDocketControllerVendor vendor;

	public ControllerHeaderPanel(KTSDocketControllerVendor controllerVendor) {
		this.vendor = controllerVendor;
	}

	private void bumpDocket() {
		final KTSDocketController controller = vendor.getControllerFor(getDocketToRender());
		if (controller != null) {
			controller.bumpDocket();
		}
	}

	@Override
	protected void setupComponents() {
		// The superclass must fill the right panel first, because its components are collected and
		// moved below.
		super.setupComponents();
		final JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		// The components are captured before removeAll empties the right panel, then re-added to
		// the holder.
		final Component[] components = getRightPanel().getComponents();
		getRightPanel().removeAll();
		for (Component nextComp : components) {
			holder.add(nextComp, BorderLayout.NORTH);
		}
		final JLabel iconLabel = new JLabel(IconLoader.get("/utils/ktsmate/images/bump.png"));
		iconLabel.setPreferredSize(new Dimension(MIN_BUMP_SIZE));
		holder.add(iconLabel, BorderLayout.CENTER);
		bumpButton = new JButton();
		// Clearing the button's children leaves the holder as its only content.
		bumpButton.removeAll();
		bumpButton.add(holder);
		getRightPanel().add(bumpButton);
		bumpButton.setName("bumpButton");
		bumpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				bumpDocket();
			}
		});
	}

}
