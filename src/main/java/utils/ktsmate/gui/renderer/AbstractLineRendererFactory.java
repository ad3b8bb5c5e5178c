/*
 * Sends each docket line to the matching factory method. It checks the line's own class first and
 * only then the class of its data payload, so summary item, summary group and group header lines
 * are recognised before their data is looked at. Concrete subclasses supply the factory methods;
 * this class only picks which one to call and which printer font attributes to pass. Docket
 * summary lines yield null, and a line matching none of the checks causes an
 * IllegalArgumentException.
 */
package utils.ktsmate.gui.renderer;

import ordermate.database.gui.FontAttributes;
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
import utils.ktsmate.docket.line.notifier.KTSNotifyPrinterLine;

/**
 * Master // abstract factory to return various diffferent types of renderers based around passed data
 */
public abstract class AbstractLineRendererFactory implements LineRendererFactory {

    @Override
    public LineRenderer createRenderer(KTSDocket docket, KTSLine data, boolean includeCourse) {
        if (data instanceof SummaryItemLine) {
            return createSummaryRenderer(docket, (SummaryItemLine)data, includeCourse);
        } else if (data instanceof SummaryGroupLine) {
            return createSummaryGroupRenderer(docket, (SummaryGroupLine)data, includeCourse);
        } else if (data instanceof GroupHeaderLine) {
            return createGroupHeaderRenderer(docket, (GroupHeaderLine)data, 
                                             KTSMate.getLocalPrinter().getGroupAttributes(), includeCourse);
        } else if (data instanceof DocketSummaryLine) {
            // docket summary lines are not rendered
            return null;
        } else if (data.getData() instanceof KTSAdjustment) {
            // Any line not caught by the class checks above comes here when its payload is a
            // KTSAdjustment, whatever KTSLine subclass it is; adjustments are tested before text.
            return createAdjustmentLineRenderer(docket, data);
        } else if (data.getData() instanceof String) {
            FontAttributes fontAtt;
            // Notify printer lines carrying text use the notify font; every other text line uses
            // the notes font.
            if (data instanceof KTSNotifyPrinterLine) {
                fontAtt = KTSMate.getLocalPrinter().getNotifyAttributes();
            } else {
                fontAtt = KTSMate.getLocalPrinter().getNotesAttributes();
            }
            return createStringLineRenderer(docket, data, fontAtt);
        }

        // Also reached when getData() returns null, since instanceof is false for null.
        throw new IllegalArgumentException("Unknown KTSLine passed to LineRendererFactory");
    }

    public abstract LineRenderer createGroupHeaderRenderer(KTSDocket docket, GroupHeaderLine line, 
                                                           FontAttributes headerAttributes, boolean includeCourse);

    public abstract LineRenderer<SalesItemSummary> createSummaryRenderer(KTSDocket docket, SummaryItemLine line, 
                                                                         boolean includeCourse);
    public abstract LineRenderer<SalesItemSummaryGroup> createSummaryGroupRenderer(KTSDocket docket, 
                                                                                   SummaryGroupLine line, boolean includeCourse);
    public abstract LineRenderer<DocketSummary> createDocketSummaryRenderer(KTSDocket docket, DocketSummaryLine line);
    public abstract LineRenderer<KTSAdjustment> createAdjustmentLineRenderer(KTSDocket docket, KTSLine<KTSAdjustment> line);
    /**
     * Receives the font chosen by createRenderer, either the notify or the notes attributes.
     */
    public abstract LineRenderer createStringLineRenderer(KTSDocket docket, KTSLine line, FontAttributes attributes);
}
