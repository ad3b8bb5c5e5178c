/*
 * Creates the plain header, footer and item panels, giving each item panel a default line renderer
 * factory; every call returns a new instance.
 */
package utils.ktsmate.gui.views;

import utils.ktsmate.gui.renderer.DefaultLineRendererFactory;

public class DefaultDocketPanelFactory implements DocketPanelFactory {

    @Override
    public HeaderPanel createHeaderPanel() {
        return new HeaderPanel();
    }

	@Override
	public FooterPanel createFooterPanel() {
		return new FooterPanel();
	}

	@Override
	public DocketItemsPanel createSalesLineItemPanel() {
		return new DocketItemsPanel(new DefaultLineRendererFactory());
	}

}
