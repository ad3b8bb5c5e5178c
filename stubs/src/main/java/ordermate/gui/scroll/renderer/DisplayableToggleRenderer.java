// Stand-in for the platform's toggle renderer: each Displayable becomes a toggle button; a press
// emits selected or deselected with the object. Grouped buttons act as one radio group.
package ordermate.gui.scroll.renderer;

import au.com.ordermate.persistence.Displayable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DisplayableToggleRenderer implements Renderer {

    public final Signal selected = Signals.createSignal(Displayable.class, "selected");
    public final Signal deselected = Signals.createSignal(Displayable.class, "deselected");

    private final ButtonGroup group;

    public DisplayableToggleRenderer(boolean grouped) {
        group = grouped ? new ButtonGroup() : null;
    }

    @Override
    public JComponent getComponentFor(final Object object) {
        final CustomToggleButton button = new CustomToggleButton(null);
        button.setText(String.valueOf(object));
        if (group != null) {
            group.add(button);
        }
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                (button.isSelected() ? selected : deselected).emit((Displayable) object);
            }
        });
        return button;
    }

    public void clearSelection() {
        if (group != null) {
            group.clearSelection();
        }
    }
}
