// Stand-in for the platform's themed toggle button. The platform styles it by docket class; the
// stand-in has one touch-sized look for every class.
package ordermate.gui.button;

import java.awt.Dimension;

import javax.swing.JToggleButton;

import ordermate.database.docket.AbstractDocket;

public class CustomToggleButton extends JToggleButton {

    public CustomToggleButton(AbstractDocket.DocketClassType type) {
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.max(size.width, 60), Math.max(size.height, 40));
    }
}
