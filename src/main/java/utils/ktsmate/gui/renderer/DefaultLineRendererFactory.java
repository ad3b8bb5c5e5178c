/*
 * Concrete factory that maps each line kind to its default renderer class, passing the docket,
 * line and course flag straight through. Only the adjustment factory reads printer settings here:
 * the completed colour, the item font and a background colour chosen from the adjustment type. The
 * string and group header factories receive their fonts from the caller, the dispatching
 * createRenderer.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Color;

import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.DocketSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.DocketSummaryLine;
import utils.ktsmate.docket.line.GroupHeaderLine;
import utils.ktsmate.docket.line.KTSAdjustment;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;

/**
 * Capable of returning the 'default' types of renderers
 */
public class DefaultLineRendererFactory extends AbstractLineRendererFactory {

    @Override
    public LineRenderer<SalesItemSummary> createSummaryRenderer(KTSDocket docket, SummaryItemLine line, boolean includeCourse) {
        return new DefaultSalesItemSummaryRenderer(docket, line, includeCourse);
    }

    @Override
    public LineRenderer<SalesItemSummaryGroup> createSummaryGroupRenderer(KTSDocket docket, SummaryGroupLine line, boolean includeCourse) {
        return new DefaultSalesItemSummaryGroupRenderer(docket, line, includeCourse);
    }

    @Override
    public LineRenderer<DocketSummary> createDocketSummaryRenderer(KTSDocket docket, DocketSummaryLine line) {
        return new DocketSummaryLineRenderer(docket, line);
    }

    @Override
    public LineRenderer<KTSAdjustment> createAdjustmentLineRenderer(KTSDocket docket, KTSLine<KTSAdjustment> line) {
        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        Color adjColour;
        // Type "MOVED" gets the transfer colour; any other type, including a null one, gets the
        // deleted colour, because the constant-first equals never throws on null.
        if ("MOVED".equals(line.getData().getType())) {
            adjColour = printer.getTransferColour();
        } else {
            adjColour = printer.getDeletedColour();
        }
        // The completed colour drives the solid strikeout once the line is complete; the chosen
        // colour becomes the label background.
        return new AdjustmentLineRenderer(line, printer.getCompletedColour(),
                printer.getItemAttributes(), adjColour);
    }

    @Override
    public LineRenderer createStringLineRenderer(KTSDocket docket, KTSLine line, FontAttributes font) {
        return new StringLineRenderer(line, font);
    }

    @Override
    public LineRenderer createGroupHeaderRenderer(KTSDocket docket, GroupHeaderLine line, FontAttributes headerAttributes, boolean includeCourse) {
        return new GroupHeaderLineRenderer(line, headerAttributes, includeCourse);
    }

}
