/*
 * Renders option lines as labels grouped into left-aligned flow panels, one panel for each run of
 * adjacent options that share an option group. Each run's first label starts with the group label,
 * and everything sits inside a container indented by a 20-pixel strut. The height adjustment adds
 * up, panel by panel, the bottom edge of each panel's last label.
 */
package utils.ktsmate.gui.renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.gui.FontAttributes;
import ordermate.database.inventory.InventoryOptionGroup;
import ordermate.database.sales.SalesOption;

import utils.ktsmate.docket.line.KTSLine;

public class OptionGroupCommaLineRenderer extends
		CommaSeparatedLineRenderer<SalesOption> {

	/**
	 * Filled by createRenderer and read by adjustRendererHeightToFit; each panel holds at least
	 * one label.
	 */
	private List<JPanel> groupHolders;

	public OptionGroupCommaLineRenderer(List<KTSLine<SalesOption>> toRender,
			String thePrefix, Color complete, Color delete,
			FontAttributes attributes) {
		super(toRender, thePrefix, complete, delete, attributes);
	}

	@Override
	protected JComponent createRenderer() {
		groupHolders = new ArrayList<JPanel>();

		JPanel holder = new JPanel();
		holder.setBackground(null);
		holder.setOpaque(false);
		holder.setBorder(null);

		InventoryOptionGroup group = null;
		JPanel groupHolder = null;

		for (int i = 0; i < lines.size(); i++) {
			StringBuilder SB = new StringBuilder();
			InventoryOptionGroup currentGroup = lines.get(i).getData()
					.getOption().getOptionGroup();
			// A new panel starts on the first option or when the group changes. Options X and Y in
			// group G and Z in group H give labels "G:X, " and "Y, " in one panel and "H:Z" in
			// another, where G and H stand for the group labels.
			if (group == null || !group.equals(currentGroup)) {
				// start a new panel, headed by the group label
				group = currentGroup;
				SB.append(group.getLabel()).append(":");
				groupHolder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				holder.add(groupHolder);
				groupHolders.add(groupHolder);
			}

			SB.append(lines.get(i).getData().getLabel());
			// Every label except the last overall ends with ", ", including the last label of a
			// group.
			if (i < lines.size() - 1) {
				SB.append(", ");
			}
			// we should have one panel per group
			StrikeoutLabel label = new StrikeoutLabel(SB.toString());
			label.setBackground(null);
			label.setOpaque(false);
			label.setBorder(null);
			label.setStrikeoutColour(null);
			label.setFont(getFontAttributes().generateFont());
			label
					.setHorizontalAlignment(SwingConstants.LEFT);
			label.setAlignmentX(Component.LEFT_ALIGNMENT);

			// Also recorded in the inherited labels list.
			labels.add(label);

			groupHolder.add(label);
		}

		JPanel spacedContainer = new JPanel(new BorderLayout());
		spacedContainer.add(Box.createHorizontalStrut(20),
				BorderLayout.WEST);
		spacedContainer.add(holder, BorderLayout.CENTER);
		spacedContainer.setBackground(null);
		spacedContainer.setOpaque(false);
		return spacedContainer;

	}

	@Override
	public void adjustRendererHeightToFit(int width) {
		// sum the heights of each group panel down to its last label
		int height = 0;

		for (JComponent comp : groupHolders) {
			// Adds the y plus height of the last label of each panel; these are zero until the
			// panels have been laid out.
			height = height
					+ comp.getComponents()[comp.getComponentCount() - 1].getY()
					+ comp.getComponents()[comp.getComponentCount() - 1]
							.getHeight();
		}

		// The width passed in is kept as is; only the height comes from the labels.
		renderer.setPreferredSize(new Dimension(width, height));
		renderer.invalidate();
	}

	@Override
	protected String stringifyDataObject(SalesOption toStringify) {
		return toStringify.getLabel();
	}

}
