/*
 * Builds a vertical stack for a summary group line: an optional course banner, a
 * SummaryGroupLineRenderer for the group itself, then one DefaultSalesItemSummaryRenderer for each
 * child item. The whole stack is built in the constructor, so getRenderingComponent just returns
 * the panel. Refresh and height adjustment pass to every renderer in the order they were added,
 * and getLineRendererForComponent maps a component back to the renderer that made it. Notify group
 * lines use the notify font and show no child items.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyGroupLine;

public class DefaultSalesItemSummaryGroupRenderer extends AbstractItemSummaryRenderer<SalesItemSummaryGroup> {

    private JPanel panel;

    private KTSDocket docket;
    private SummaryGroupLine line;
    private boolean includeCourse;

    /**
     * Holds the group renderer first, then the child item renderers in getChildren order; the
     * course banner is not in this list.
     */
    private List<LineRenderer> renderers;

    public DefaultSalesItemSummaryGroupRenderer(KTSDocket docket, SummaryGroupLine line, boolean includeCourse) {
        this.docket = docket;
        this.line = line;
        this.includeCourse = includeCourse;
        // The fields must be set before this call, because setupRenderers reads line, docket and
        // includeCourse.
        setupRenderers();
    }

    @Override
    public KTSLine<SalesItemSummaryGroup> getRenderedLine() {
        return line;
    }

    @Override
    public JComponent getRenderingComponent() {
        return panel;
    }

    @Override
    public void refreshRenderingComponent() {
        for (LineRenderer renderer : renderers) {
            renderer.refreshRenderingComponent();
        }
    }

    private void setupRenderers() {
        renderers = new ArrayList<LineRenderer>();

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        if (includeCourse) {
            // Added first so it sits above the group line in the Y_AXIS stack; createCourseLine
            // also sets courseRenderer, so the superclass resize will reach it.
            panel.add(createCourseLine());
        }

        KTSDocketPrinter printer = KTSMate.getLocalPrinter();

        boolean isNotify = line instanceof KTSNotifyGroupLine;

        SummaryGroupLineRenderer renderer = new SummaryGroupLineRenderer(line, printer.getCompletedColour(),
                printer.getDeletedColour(), printer.getTransferColour(),
                isNotify ? printer.getNotifyItemsAttributes() : printer.getItemAttributes(),
                docket);
        renderers.add(renderer);
        panel.add(renderer.getRenderingComponent());
        // Notify groups show only the group line; child items are added only for ordinary groups.
        if (!isNotify) {
            for (KTSLine subline : line.getChildren()) {
                // Each child is cast to SummaryItemLine, so a child of any other type throws
                // ClassCastException. Children get false for the course flag, so the banner
                // appears only once, on the group.
                DefaultSalesItemSummaryRenderer subrenderer = new DefaultSalesItemSummaryRenderer(docket, 
                                                                                                  (SummaryItemLine)subline,
                                                                                                  false, true);
                renderers.add(subrenderer);
                panel.add(subrenderer.getRenderingComponent());
            }
        }
    }

    @Override
    public void adjustRendererHeightToFit(int width) {
        // The superclass resizes the course banner when one exists; each stacked renderer is then
        // resized to the same width.
        super.adjustRendererHeightToFit(width);
        for (LineRenderer renderer : renderers) {
            renderer.adjustRendererHeightToFit(width);
        }
    }

    @Override
    protected int getCourse() {
        // The course comes from the sales item of the group's summary.
        return getRenderedLine().getData().getSummary().getSalesItem().getCourse();
    }

    @Override
    public KTSDocket getDocket() {
        return docket;
    }

    @Override
    public List<LineRenderer> getLineRenderers() {
        return renderers;
    }

    @Override
    public LineRenderer getLineRendererForComponent(Component component) {
        for (LineRenderer renderer : renderers) {
            // Compares by identity with each renderer's top-level component, so a nested
            // subcomponent finds no match and the method returns null.
            if (renderer.getRenderingComponent() == component) {
                return renderer;
            }
        }
        return null;
    }

    @Override
    public void refreshRenderers() {
        refreshRenderingComponent();
    }

}
