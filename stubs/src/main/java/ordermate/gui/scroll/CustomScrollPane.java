// Stand-in for the platform's paged scroll pane: one page of its model at a time, turned with
// previous/next buttons (or the mouse wheel) instead of scroll bars.
package ordermate.gui.scroll;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.gui.DecoratorLocation;

public class CustomScrollPane extends JPanel {

    private final DefaultScrollPaneModel model;
    private final JPanel page;
    private final JButton previous;
    private final JButton next;
    private final MouseWheelListener wheel = new MouseWheelListener() {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            turn(e.getWheelRotation() > 0);
        }
    };
    private JComponent west;
    private JComponent east;
    private int first;

    public CustomScrollPane(DefaultScrollPaneModel model) {
        this(model, null, null);
    }

    public CustomScrollPane(DefaultScrollPaneModel model, String previousIconPath, String nextIconPath) {
        super(new BorderLayout());
        this.model = model;
        boolean vertical = model.getColumns() == 1;
        previous = button(previousIconPath, vertical ? "\u25B2" : "\u25C0", false);
        next = button(nextIconPath, vertical ? "\u25BC" : "\u25B6", true);
        page = new JPanel(new GridLayout(model.getRows(), model.getColumns()));
        add(page, BorderLayout.CENTER);
        addMouseWheelListener(wheel);
        setDecorationLocation(DecoratorLocation.EastWest);
        showPage();
    }

    private JButton button(String iconPath, String arrow, final boolean forward) {
        JButton button = iconPath == null ? new JButton(arrow) : new JButton(IconLoader.get(iconPath));
        button.setName(forward ? "nextButton" : "previousButton");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                turn(forward);
            }
        });
        return button;
    }

    public void setDecorationLocation(DecoratorLocation location) {
        for (JComponent side : new JComponent[]{west, east}) {
            if (side != null) {
                remove(side);
            }
        }
        if (location == DecoratorLocation.West) {
            west = new JPanel(new GridLayout(2, 1));
            west.add(previous);
            west.add(next);
            east = null;
        } else {
            west = previous;
            east = next;
            add(east, BorderLayout.EAST);
        }
        add(west, BorderLayout.WEST);
        revalidate();
    }

    /** The mouse wheel no longer turns pages. */
    public void removeMouseWheelListener() {
        removeMouseWheelListener(wheel);
    }

    private void turn(boolean forward) {
        int size = model.getColumns() * model.getRows();
        int last = Math.max(0, model.getItems().size() - 1) / size * size;
        first = Math.max(0, Math.min(last, first + (forward ? size : -size)));
        showPage();
    }

    private void showPage() {
        List<JComponent> items = model.getItems();
        int size = model.getColumns() * model.getRows();
        page.removeAll();
        for (int i = first; i < first + size; i++) {
            page.add(i < items.size() ? items.get(i) : new JPanel());
        }
        previous.setEnabled(first > 0);
        next.setEnabled(first + size < items.size());
        page.revalidate();
        page.repaint();
    }
}
