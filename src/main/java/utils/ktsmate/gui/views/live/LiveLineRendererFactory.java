/*
 * Renderer factory for the live view. Summary item and summary group lines get renderers wrapped
 * in ControllerItemSummaryRenderer, so taps reach the docket controller through the shared vendor.
 * Adjustment lines take their colours from the local printer, and docket summary, string and group
 * header lines use plain renderers.
 */
package utils.ktsmate.gui.views.live;

import java.awt.Color;

import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.DocketSummary;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketControllerVendor;
import utils.ktsmate.docket.line.DocketSummaryLine;
import utils.ktsmate.docket.line.GroupHeaderLine;
import utils.ktsmate.docket.line.KTSAdjustment;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.gui.renderer.AbstractLineRendererFactory;
import utils.ktsmate.gui.renderer.AdjustmentLineRenderer;
import utils.ktsmate.gui.renderer.DefaultSalesItemSummaryGroupRenderer;
import utils.ktsmate.gui.renderer.DefaultSalesItemSummaryRenderer;
import utils.ktsmate.gui.renderer.DocketSummaryLineRenderer;
import utils.ktsmate.gui.renderer.GroupHeaderLineRenderer;
import utils.ktsmate.gui.renderer.LineRenderer;
import utils.ktsmate.gui.renderer.StringLineRenderer;

public class LiveLineRendererFactory extends AbstractLineRendererFactory {

	private KTSDocketControllerVendor vendor;

	public LiveLineRendererFactory(final KTSDocketControllerVendor vendor) {
		this.vendor = vendor;
	}

	@Override
	public LineRenderer<KTSAdjustment> createAdjustmentLineRenderer(final KTSDocket docket,
			final KTSLine<KTSAdjustment> line) {
		// Printer colours are read on every call, so each new adjustment renderer uses the
		// printer's current settings.
		final KTSDocketPrinter printer = KTSMate.getLocalPrinter();
		Color adjColour;
		// Type "MOVED" uses the transfer colour; any other type, including null, uses the deleted
		// colour.
		if ("MOVED".equals(line.getData().getType())) {
			adjColour = printer.getTransferColour();
		} else {
			adjColour = printer.getDeletedColour();
		}
		// The completed colour and item font attributes come from the same printer, alongside the
		// chosen adjustment colour.
		return new AdjustmentLineRenderer(line,
				printer.getCompletedColour(), printer.getItemAttributes(), adjColour);
	}

	@Override
	public LineRenderer<SalesItemSummaryGroup> createSummaryGroupRenderer(
			final KTSDocket docket, final SummaryGroupLine line, final boolean includeCourse) {
		// The includeCourse flag is passed through to the group renderer unchanged; the wrapper
		// adds only tap handling.
		return new ControllerItemSummaryRenderer<>(
				new DefaultSalesItemSummaryGroupRenderer(docket, line,
						includeCourse), this.vendor);
	}

	@Override
	public LineRenderer<DocketSummary> createDocketSummaryRenderer(final KTSDocket docket, final DocketSummaryLine line) {
		return new DocketSummaryLineRenderer(docket, line);
	}

	@Override
	public LineRenderer<SalesItemSummary> createSummaryRenderer(final KTSDocket docket,
			final SummaryItemLine line, final boolean shouldIncludeCourse) {
		// Single item summaries are wrapped the same way as groups, so taps on either kind reach
		// the controller.
		return new ControllerItemSummaryRenderer<>(
				new DefaultSalesItemSummaryRenderer(docket, line,
						shouldIncludeCourse), this.vendor);
	}

	@Override
	public LineRenderer createStringLineRenderer(final KTSDocket docket, KTSLine line, FontAttributes font) {
		return new StringLineRenderer(line, font);
	}

	@Override
	public LineRenderer createGroupHeaderRenderer(final KTSDocket docket, final GroupHeaderLine line, final FontAttributes headerAttributes,
			final boolean shouldIncludeCourse) {
		return new GroupHeaderLineRenderer(line, headerAttributes, shouldIncludeCourse);
	}
}
