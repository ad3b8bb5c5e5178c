// Stand-in for the platform's paged scroll model: components shown columns x rows at a time.
package ordermate.gui.scroll;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class DefaultScrollPaneModel {

    private final int columns;
    private final int rows;
    private final List<JComponent> items = new ArrayList<JComponent>();

    public DefaultScrollPaneModel(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public void addComponent(JComponent component) {
        items.add(component);
    }

    public void setItems(List<JComponent> components) {
        items.clear();
        items.addAll(components);
    }

    public List<JComponent> getItems() {
        return items;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
