package zennerex.guikit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.components.DrawerToggleButton;

/**
 * The bar along the bottom of a screen or popup: buttons on the left and right, a caption between
 * them. ok, cancel and back are the signals a popup closes on.
 */
public class NavBar extends JPanel {

    public final Signal ok = Signals.createSignal();
    public final Signal cancel = Signals.createSignal();
    public final Signal back = Signals.createSignal();

    private final JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JLabel caption = new JLabel("", JLabel.CENTER);

    public NavBar() {
        super(new BorderLayout());
        add(left, BorderLayout.WEST);
        add(caption, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
    }

    /** A button showing the icon over the text; a click emits the signal. */
    public JButton constructButton(Icon icon, String text, String componentName, final Signal toEmit) {
        JButton button = new JButton(text, icon);
        layOut(button, componentName);
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                toEmit.emit();
            }
        });
        return button;
    }

    public DrawerToggleButton constructDrawerToggleButton(String text, Icon icon, Icon selectedIcon) {
        DrawerToggleButton button = new DrawerToggleButton(text, icon, selectedIcon);
        layOut(button, "drawerToggleButton");
        return button;
    }

    private static void layOut(AbstractButton button, String name) {
        button.setName(name);
        button.setVerticalTextPosition(AbstractButton.BOTTOM);
        button.setHorizontalTextPosition(AbstractButton.CENTER);
    }

    public void addLeft(JComponent component) {
        left.add(component);
        left.revalidate();
    }

    public void addLeft(JComponent component, int index) {
        left.add(component, index);
        left.revalidate();
    }

    public void addRight(JComponent component) {
        right.add(component);
        right.revalidate();
    }

    /** The caption between the button groups; HTML is allowed. */
    public void setText(String text) {
        caption.setText(text);
    }
}
