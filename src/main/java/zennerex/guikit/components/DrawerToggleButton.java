/*
 * Slides a drawer component in and out on the root pane's popup layer, beside the button. Opening
 * adds the drawer to the layered pane when it is elsewhere, then starts a Swing Timer that grows
 * its shown height over STEPS ticks. Closing runs the same timer the other way and takes the
 * drawer off its parent at the end. The selected state changes when a call starts, not when its
 * slide ends. animate stops any running timer first, so a single timer drives place at a time.
 */
package zennerex.guikit.components;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A toggle button that slides its drawer open above itself (below it when there is no room above)
 * and shut again. The selected state follows the drawer: opening selects, closing deselects.
 */
public class DrawerToggleButton extends JToggleButton {

    /**
     * 8 ticks 15 ms apart make a slide of about 120 ms.
     */
    private static final int STEPS = 8;
    private static final int STEP_MILLIS = 15;

    private JComponent drawer;
    private Timer slide;
    /** Steps of the running slide taken so far. */
    private int step;

    public DrawerToggleButton(String text, Icon icon, Icon selectedIcon) {
        super(text, icon);
        setSelectedIcon(selectedIcon);
        addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (isSelected()) {
                    openDrawer();
                } else {
                    closeDrawer();
                }
            }
        });
    }

    public void setDrawer(JComponent drawer) {
        this.drawer = drawer;
    }

    public void openDrawer() {
        setSelected(true);
        // Without a root pane the button is not in a window, so only the selection changes.
        JLayeredPane layers = getRootPane() == null ? null : getRootPane().getLayeredPane();
        if (drawer == null || layers == null) {
            return;
        }
        if (drawer.getParent() != layers) {
            layers.add(drawer, JLayeredPane.POPUP_LAYER);
        }
        animate(true);
    }

    public void closeDrawer() {
        setSelected(false);
        // A drawer with no parent is not showing, so there is nothing to slide shut.
        if (drawer != null && drawer.getParent() != null) {
            animate(false);
        }
    }

    /** Shuts the drawer at once, with no slide. */
    public void closeDrawerSlamShut() {
        setSelected(false);
        stopSlide();
        removeDrawer();
    }

    private void animate(final boolean opening) {
        stopSlide();
        step = 0;
        slide = new Timer(STEP_MILLIS, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                step++;
                // Closing counts down: after 3 ticks, 8 - 3 = 5 eighths of the height stay shown.
                int shown = opening ? step : STEPS - step;
                place(shown);
                if (step >= STEPS) {
                    stopSlide();
                    if (!opening) {
                        removeDrawer();
                    }
                }
            }
        });
        // Placing the first frame before the timer starts keeps the drawer from showing at its old
        // bounds for one tick.
        place(opening ? 0 : STEPS);
        slide.start();
    }

    /** Puts the drawer against the button, showing shown/STEPS of its height. */
    private void place(int shown) {
        // A drawer already taken off, as after closeDrawerSlamShut, has no parent, so the tick
        // does nothing.
        JLayeredPane layers = (JLayeredPane) drawer.getParent();
        if (layers == null) {
            return;
        }
        Dimension size = drawer.getPreferredSize();
        // Integer scaling: a 200-pixel drawer at 3 of 8 steps shows 200 * 3 / 8 = 75 pixels.
        int height = size.height * shown / STEPS;
        Point at = SwingUtilities.convertPoint(this, 0, 0, layers);
        // The drawer's bottom edge rests on the button's top edge, so it grows upward.
        int y = at.y - height;
        // When the full height would not fit above the button, the drawer hangs from the button's
        // bottom edge instead and grows downward.
        if (at.y < size.height) {
            y = at.y + getHeight();
        }
        drawer.setBounds(at.x, y, size.width, height);
        drawer.validate();
        layers.repaint();
    }

    /**
     * Clearing the field lets stopSlide run again harmlessly and marks that no slide is running.
     */
    private void stopSlide() {
        if (slide != null) {
            slide.stop();
            slide = null;
        }
    }

    private void removeDrawer() {
        if (drawer != null && drawer.getParent() != null) {
            JComponent layers = (JComponent) drawer.getParent();
            layers.remove(drawer);
            layers.repaint();
        }
    }
}
