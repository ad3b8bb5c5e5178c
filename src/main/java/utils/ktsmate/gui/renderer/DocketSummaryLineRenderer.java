/*
 * Renders a docket summary as a vertical panel of plain string rows: options, then pluses, then
 * minuses. Each kind is styled with the matching font attributes of the local printer.
 */
package utils.ktsmate.gui.renderer;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.sales.printSummary.DocketSummary;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.DocketSummaryLine;
import utils.ktsmate.docket.line.KTSLine;

public class DocketSummaryLineRenderer implements LineRenderer<DocketSummary> {

	private KTSDocket docket;
	private DocketSummaryLine line;
	private JPanel panel;

	public DocketSummaryLineRenderer(KTSDocket docket,
			DocketSummaryLine line) {
		this.docket = docket;
		this.line = line;
		// Building the panel here means getRenderingComponent never returns null.
		refreshRenderingComponent();
	}

	@Override
	public KTSLine<DocketSummary> getRenderedLine() {
		return line;
	}

	@Override
	public JComponent getRenderingComponent() {
		return panel;
	}

	@Override
	public void refreshRenderingComponent() {
		// Each refresh builds a new panel rather than updating the old one, so a component fetched
		// before the refresh is not changed and callers must fetch it again.
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		for (String option : line.getData().getOptions()) {
			KTSLine<String> stringLine = new KTSLine<String>(option, null);
			StringLineRenderer renderer = new StringLineRenderer(stringLine,
					KTSMate.getLocalPrinter().getOptionsAttributes());
			panel.add(renderer.getRenderingComponent());
		}

		for (String plus : line.getData().getPluses()) {
			KTSLine<String> stringLine = new KTSLine<String>(plus, null);
			StringLineRenderer renderer = new StringLineRenderer(stringLine,
					KTSMate.getLocalPrinter().getPlusAttributes());
			panel.add(renderer.getRenderingComponent());
		}

		for (String minus : line.getData().getMinuses()) {
			KTSLine<String> stringLine = new KTSLine<String>(minus, null);
			StringLineRenderer renderer = new StringLineRenderer(stringLine,
					KTSMate.getLocalPrinter().getMinusAttributes());
			panel.add(renderer.getRenderingComponent());
		}
	}

	/**
	 * Left empty, so this renderer's height does not change with the width.
	 */
	@Override
	public void adjustRendererHeightToFit(int width) {

	}
}
