/*
 * Builds a scrolling summary of docket lines taken from the docket queues that the local printer
 * is set to summarise. The constructor stacks a heading, the queue toggle panel and a scroll list
 * in one GridBag column, then fills the list once. To fill the list, updateScrollModel reads the
 * queue states from the printer, asks the docket source for those dockets, runs them through the
 * pipeline and renders each resulting line into the list. The toggle panel keeps a reference to
 * this panel and calls refresh after each change, so the list is rebuilt from the printer's saved
 * settings.
 */
package utils.ktsmate.gui.summary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.gui.themes.OrderMateTheme;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.renderer.DefaultLineRendererFactory;
import utils.ktsmate.gui.renderer.LineRenderer;
import utils.ktsmate.gui.renderer.LineRendererFactory;
import utils.ktsmate.summary.KTSDocketSource;
import utils.ktsmate.summary.KTSSummaryPipeline;

@SuppressWarnings("serial")
public class KTSSummaryPanel extends JPanel {

	/**
	 * The source turns a set of queue states into dockets, and the pipeline turns those dockets
	 * into the lines shown in the list.
	 */
	private KTSDocketSource sourcer;
	private KTSSummaryPipeline pipeline;
	
	private KTSSummaryStatusTogglePanel togglePanel;
	private JPanel summaryPanel;
	private JScrollPane summaryScrollPane;
	
	/**
	 * createSummaryPanel must run before updateScrollModel, because the update dereferences
	 * summaryPanel and summaryScrollPane, which are only assigned there.
	 */
	public KTSSummaryPanel(KTSDocketSource docketSourcer, KTSSummaryPipeline pipeline) {
		this.sourcer = docketSourcer;
		this.pipeline = pipeline;
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		// The first two rows keep weighty 0, so the heading and toggles stay at their preferred
		// height and only the list row takes the extra vertical space.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.add(createHeaderPanel(), constraints);
		
		constraints.gridy = 1;
		this.add(createDocketStatusTogglePanel(), constraints);
		
		constraints.gridy = 2;
		// weighty and fill are changed only after rows 0 and 1 are added, so these settings apply
		// to the list row alone.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		this.add(createSummaryPanel(), constraints);
		
		updateScrollModel();
	}
	
	private JPanel createHeaderPanel() {
		JPanel headingPanel = new JPanel();
		JLabel headingLabel = new JLabel("Summary");
		headingLabel.setFont(OrderMateTheme.getVeryLargeFont());
		headingPanel.setBackground(Color.GRAY.brighter());
		headingPanel.setOpaque(true);
		headingPanel.setAlignmentX(CENTER_ALIGNMENT);
		
		headingPanel.add(headingLabel);
		
		headingPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		return headingPanel;
	}
	
	private JPanel createDocketStatusTogglePanel() {
		this.togglePanel = new KTSSummaryStatusTogglePanel(this);
		return this.togglePanel;
	}
	
	private JComponent createSummaryPanel() {
		// the panel
		this.summaryPanel = new JPanel();
		this.summaryPanel.setMaximumSize(new Dimension(this.getWidth(), 100000));
		this.summaryPanel.setLayout(new BoxLayout(this.summaryPanel, BoxLayout.Y_AXIS));
		this.summaryPanel.setAlignmentX(LEFT_ALIGNMENT);
		
		// for scrolling
		this.summaryScrollPane = new JScrollPane(summaryPanel);
		// With no horizontal bar, each line must wrap to the viewport width, which is why the
		// update subtracts the vertical bar's width before sizing renderers.
		this.summaryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		OrderMateTheme.setupScrollPane(summaryScrollPane);
		
		return this.summaryScrollPane;
	}
	
	
	/**
	 * Calls made before this panel is added to a container are ignored; the constructor has
	 * already filled the list once.
	 */
	public void refresh() {
		if (getParent() != null) {
			updateScrollModel();
		}
	}
	
	private void updateScrollModel() {
		LineRendererFactory lineRendererFactory = new DefaultLineRendererFactory();
		// These states are the printer flags that the toggle panel writes and saves before it
		// calls refresh.
		Collection<KTSDocketState> docketStates = KTSMate.getLocalPrinter().getQueuesToSummarise();
		
		// The renderer factory needs a docket, so every summary line is rendered against this one,
		// built on the first virtual printer; that list must not be empty.
		KTSDocket dummyDocket = new KTSDocket(
				new SalesAccountDocket(
						VirtualPrinter.getAllPrinters().get(0),
						"xml",
						"dockets",
						"docketType"
				)
		);
		
		int scrollBarWidth = this.summaryScrollPane.getVerticalScrollBar().getWidth();
		
		// The list is cleared and rebuilt from scratch on every call, so no renderer survives
		// between refreshes.
		this.summaryPanel.removeAll();
		
		for (KTSLine line : this.pipeline.process(sourcer.getDockets(docketStates))) {
			LineRenderer renderer = lineRendererFactory.createRenderer(dummyDocket, line, false);
			
			JComponent lineComponent = renderer.getRenderingComponent();
			
			lineComponent.setAlignmentX(LEFT_ALIGNMENT);
			this.summaryPanel.add(lineComponent);
			
			// sized and validated twice so the renderer settles on its final height
			renderer.adjustRendererHeightToFit(this.getWidth() - scrollBarWidth); 
			this.summaryPanel.validate();
			
			renderer.adjustRendererHeightToFit(this.getWidth() - scrollBarWidth);
			this.summaryPanel.validate();
			
			// String lines are made 1.6 times taller and padded by 10 px above and below; for
			// example, a preferred height of 30 becomes 48, because the int result is truncated.
			Dimension preferredSize = lineComponent.getPreferredSize();
			if (line.getData() instanceof String) {
				preferredSize.height *= 1.6;
				lineComponent.setPreferredSize(preferredSize);
				lineComponent.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			}
			// Capping the maximum size at the preferred size stops the vertical BoxLayout from
			// stretching rows to fill spare height.
			lineComponent.setMaximumSize(preferredSize);
		}
		// The last line is capped after the last layout, so the list is laid out again.
		this.summaryPanel.revalidate();
		this.repaint();
	}
}
