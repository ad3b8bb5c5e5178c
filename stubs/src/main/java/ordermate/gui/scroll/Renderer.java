// Stand-in for the platform's scroll-pane renderer: makes the component that shows one object.
package ordermate.gui.scroll;

import javax.swing.JComponent;

public interface Renderer {

    JComponent getComponentFor(Object object);
}
