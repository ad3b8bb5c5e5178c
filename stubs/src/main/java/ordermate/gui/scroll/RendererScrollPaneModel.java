// Stand-in for the platform's renderer-backed scroll model: one component per object, made by a
// Renderer.
package ordermate.gui.scroll;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class RendererScrollPaneModel extends DefaultScrollPaneModel {

    private final Renderer renderer;
    private final Map<Object, JComponent> components = new LinkedHashMap<Object, JComponent>();

    public RendererScrollPaneModel(Renderer renderer, List<?> objects, int columns, int rows) {
        super(columns, rows);
        this.renderer = renderer;
        for (Object object : objects) {
            JComponent component = renderer.getComponentFor(object);
            components.put(object, component);
            addComponent(component);
        }
    }

    public Component getComponent(Object object) {
        return components.get(object);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Deselects every button, without firing their actions. */
    public void clearSelection() {
        for (JComponent component : components.values()) {
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setSelected(false);
            }
        }
    }
}
