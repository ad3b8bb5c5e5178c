package utils.ktsmate.gui.renderer;

import java.awt.Color;

import ordermate.database.gui.FontAttributes;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.SummaryLine;

/**
 * Renders a summary line whose data is a summary group, labelled with the group summary's own
 * label.
 */
public class SummaryGroupLineRenderer extends SummaryLineRenderer<SalesItemSummaryGroup> {

    /**
     * Constructor
     *
     * @param toRender The line to render
     * @param completed The colour for completed line items
     * @param deleted The colour for deleted line items
     * @param transferred The colour for transferred items
     * @param attributes The font attributes to use
     * @param theDocket The docket that the line being rendered is supposed to belong to
     */
    public SummaryGroupLineRenderer(SummaryLine<SalesItemSummaryGroup> toRender, Color completed, Color deleted, Color transferred, FontAttributes attributes, KTSDocket theDocket) {
        super(toRender, completed, deleted, transferred, attributes, theDocket);
    }


    /**
     * @return The label for this line
     */
    @Override
    protected String getLabel() {
        // The data's summary may be null here, which gives an empty label.
        SalesItemSummary summary = this.getSummaryLine().getData().getSummary();
        return summary == null ? "" : summary.getLabel();
    }
}
