package utils.ktsmate.gui.renderer;

import java.awt.Component;
import java.util.List;

public class LineRendererHelper {
	/**
	 * Same estimate with no left or right border.
	 */
	public static int getPreferredHeightFromNewWidth(int baseHeight,
			int heightIncrement, int newWidth,
			List<? extends Component> components) {
		final int NO_DEFAULT_BORDER = 0;
		return getPreferredHeightFromNewWidth(baseHeight, NO_DEFAULT_BORDER,
				heightIncrement, newWidth, components);
	}
	
	/**
	 * @param defaultHeight the base height of the holding component, for example, the height of the first row of text
	 * @param defaultBorder The width of the left and right borders
	 * @param heightIncrement the height of additional rows, for example, the height of additional rows of text
	 * @param newWidth the width the update height for
	 * @param components the components laid out in rows, in order
	 * @return a number representing the approximate height needed based on the numbers entered
	 */
	public static int getPreferredHeightFromNewWidth(int defaultHeight, int defaultBorder,
			int heightIncrement, int newWidth,
			List<? extends Component> components)
	{
		// Mimics a wrapping flow layout: a component that does not fit on the current row starts a
		// new one. Base 20, increment 15, width 100, widths 60, 60, 60: two wraps give 50.
		// Zero-width components never wrap. A first component wider than newWidth still adds a
		// row.
		int newHeight = defaultHeight;
		int runningWidth = defaultBorder;
		// without a positive increment, each extra row adds the base height
		int increment = heightIncrement <= 0 ? newHeight : heightIncrement;
		for (Component c : components) {
			int componentWidth = c.getWidth();// may be 0 when the component
			// is not yet visible

			if (runningWidth + componentWidth > newWidth) {
				// increment the row height
				newHeight += increment;
				runningWidth = defaultBorder + componentWidth;
			} else {
				runningWidth += componentWidth;
			}
		}

		return newHeight;
	}
}
