/*
 * Creates a renderer for any docket line, with a flag for whether to show the course.
 */
package utils.ktsmate.gui.renderer;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;

public interface LineRendererFactory {
	public LineRenderer createRenderer(KTSDocket docket,
			KTSLine toRender, boolean shouldIncludeCourse);
}
