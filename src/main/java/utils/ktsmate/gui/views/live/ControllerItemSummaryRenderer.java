/*
 * Wraps an ItemSummaryRenderer and forwards the LineRenderer calls to it, adding tap handling. A
 * mouse press on any of its inner line components is reported to the docket's controller as a tap
 * on that component's line, and the inner renderers are then refreshed.
 */
package utils.ktsmate.gui.views.live;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import utils.ktsmate.docket.KTSDocketController;
import utils.ktsmate.docket.KTSDocketControllerVendor;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.renderer.ItemSummaryRenderer;
import utils.ktsmate.gui.renderer.LineRenderer;

public class ControllerItemSummaryRenderer<T> implements LineRenderer<T> {

	private KTSDocketControllerVendor vendor;
	private ItemSummaryRenderer<T> renderer;

	public ControllerItemSummaryRenderer(final ItemSummaryRenderer<T> renderer, final KTSDocketControllerVendor controllerVendor) {
		vendor = controllerVendor;
		this.renderer = renderer;
		installListeners();
	}

	/**
	 * One shared listener is attached to each inner line renderer's component once, in the
	 * constructor.
	 */
	private void installListeners() {
		final MouseAdapter adapter = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// The pressed component is the event source, and it identifies which inner line
				// renderer was tapped.
				itemTapped((Component) e.getSource());
			}
		};
		for (LineRenderer nextRenderer : renderer.getLineRenderers()) {
			nextRenderer.getRenderingComponent().addMouseListener(adapter);
		}
	}

	/**
	 * When the vendor has no controller for the docket, the tap is ignored and nothing is
	 * refreshed.
	 */
	private void itemTapped(final Component comp) {
		final KTSDocketController docketController = vendor.getControllerFor(renderer.getDocket());
		if (docketController != null) {
			docketController.lineTapped(renderer.getLineRendererForComponent(comp).getRenderedLine());
			renderer.refreshRenderers();
		}
	}

	@Override
	public KTSLine<T> getRenderedLine() {
		return renderer.getRenderedLine();
	}

	@Override
	public JComponent getRenderingComponent() {
		return renderer.getRenderingComponent();
	}

	@Override
	public void refreshRenderingComponent() {
		renderer.refreshRenderingComponent();
	}

	@Override
	public void adjustRendererHeightToFit(int width) {
		renderer.adjustRendererHeightToFit(width);
	}

}
