package utils.ktsmate.gui.renderer;

import javax.swing.JComponent;

import utils.ktsmate.docket.line.KTSLine;

/**
 * Interface to render a {@link KTSLine} in a {@link JComponent} view.
 *
 * @param <T> the type of data held by the rendered line
 */
public interface LineRenderer<T> {

	KTSLine<T> getRenderedLine();

	JComponent getRenderingComponent();

	/**
	 * Update the rendering component with any changes from the item. No changes
	 * should be made to the line.
	 */
	void refreshRenderingComponent();

	/**
	 * Sets the preferred height needed at the given width; implementations may ignore it.
	 */
	void adjustRendererHeightToFit(int width);
}
