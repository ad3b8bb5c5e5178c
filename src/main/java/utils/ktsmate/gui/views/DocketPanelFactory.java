/*
 * Supplies new header, footer and sales line item panels; DefaultDocketPanelFactory implements it.
 */
package utils.ktsmate.gui.views;

public interface DocketPanelFactory {

    public HeaderPanel createHeaderPanel();
    
	public FooterPanel createFooterPanel();
	
	public DocketItemsPanel createSalesLineItemPanel();
	
}
