// Stand-in for the platform's house style: large fonts derived from the installed look and feel's
// font, transparent touch buttons and plain scroll panes.
package ordermate.gui.themes;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import ordermate.gui.OrderMateThemeI;

import org.jvnet.substance.SubstanceLookAndFeel;

public class OrderMateTheme implements OrderMateThemeI {

    private static Font largeFont;
    private static Font veryLargeFont;

    /** Derives the theme's fonts from the look and feel's label font; called once it is installed. */
    public static void initFonts() {
        Font base = UIManager.getFont("Label.font");
        largeFont = base.deriveFont(Font.BOLD, base.getSize2D() * 1.5f);
        veryLargeFont = base.deriveFont(Font.BOLD, base.getSize2D() * 2f);
    }

    public static Font getLargeFont() {
        return largeFont;
    }

    public static Font getVeryLargeFont() {
        return veryLargeFont;
    }

    /** Only the text and icon are painted. */
    public static void setupTransparentButton(AbstractButton button) {
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.putClientProperty(SubstanceLookAndFeel.BUTTON_PAINT_NEVER_PROPERTY, Boolean.TRUE);
    }

    /** A borderless scroll pane that shows its parent's background and scrolls by touch-sized steps. */
    public static void setupScrollPane(JScrollPane scrollPane) {
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
    }
}
