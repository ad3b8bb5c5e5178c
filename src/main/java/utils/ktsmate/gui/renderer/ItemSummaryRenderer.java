/*
 * Extends a line renderer with access to its docket and to the child line renderers it is made of.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Component;
import java.util.List;

import utils.ktsmate.docket.KTSDocket;

public interface ItemSummaryRenderer<T> extends LineRenderer<T> {

	KTSDocket getDocket();

	List<LineRenderer> getLineRenderers();

	LineRenderer getLineRendererForComponent(Component c);

	void refreshRenderers();
}
