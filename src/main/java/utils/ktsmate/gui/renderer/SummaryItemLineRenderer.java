package utils.ktsmate.gui.renderer;

import au.com.ordermate.util.StringUtils;

import java.awt.Color;

import ordermate.database.gui.FontAttributes;
import ordermate.database.sales.SalesItemSummary;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.SummaryLine;
import utils.ktsmate.gui.KTSUIHelper;

/**
 * Renders a summary line for a single sales item. Combo items are labelled with their parent
 * combo's short name.
 */
public class SummaryItemLineRenderer extends SummaryLineRenderer<SalesItemSummary> {


    /**
     * Constructor
     * @param toRender The line to render
     * @param completed The colour for completed line items
     * @param deleted The colour for deleted line items
     * @param transferred The colour for transferred items
     * @param attributes The font attributes to use
     * @param theDocket The docket that the line being rendered is supposed to belong to
     */

    public SummaryItemLineRenderer(SummaryLine<SalesItemSummary> toRender, Color completed, Color deleted, Color transferred, FontAttributes attributes, KTSDocket theDocket) {
        super(toRender, completed, deleted, transferred, attributes, theDocket);
    }

    /**
     * @return The label for this line
     */
    @Override
    protected String getLabel() {
        final SalesItemSummary summary = this.getSummaryLine().getData();
        // For combo items, the parent combo's short name goes through the "Combo Short Name"
        // properties before being appended.
        if(summary.getSalesItem().isComboItem()){

            String shortName = summary.getSalesItem().getParentCombo().getShortName();
           shortName = KTSUIHelper.getInstance().applyProps(shortName, KTSUIHelper.getInstance().getProperties("Combo Short Name"));
            // If the processed short name is empty, the plain label is used. Otherwise the result
            // is, for example, "Burger" + " " + "Meal".
            if(!StringUtils.isEmpty(shortName)){
                final StringBuilder SB = new StringBuilder(summary.getLabel());
                return SB.append(" ").append(shortName).toString();
            } else {
                return summary.getLabel();
            }
        } else {
            return summary.getLabel();
        }
    }
}
