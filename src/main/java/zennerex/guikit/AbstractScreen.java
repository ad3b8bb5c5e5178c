package zennerex.guikit;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;

/**
 * One screen of the touch interface: a main area with a nav bar below it, shown in the frame that
 * ScreenResource targets.
 */
public abstract class AbstractScreen {

    public abstract JComponent getMainArea();

    public abstract NavBar getNavBar();

    /** Replaces what the target frame shows with this screen's main area and nav bar. */
    public void display() {
        Container content = ScreenResource.getTarget().getContentPane();
        content.removeAll();
        content.add(getMainArea(), BorderLayout.CENTER);
        content.add(getNavBar(), BorderLayout.SOUTH);
        content.validate();
        content.repaint();
    }

    /** Lays the screen's contents out again after they changed. */
    public void setUp() {
        getMainArea().revalidate();
        getMainArea().repaint();
    }
}
