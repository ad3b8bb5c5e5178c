// Stand-in for the platform's Kunststoff look and feel set-up: Kunststoff is served by no package
// registry, so this installs Swing's own cross-platform look and feel (Metal) instead, with the
// configured background colour, and logs that it did.
package ordermate.startup.laf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import ordermate.OrderMate;

public class KunstoffSetup extends AbstractLaFSetup {

    private final String bgColor;

    /** bgColor is #RRGGBB, or empty for the look and feel's own background. */
    public KunstoffSetup(int scale, String fontName, Color toggleColor, String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    protected void install() throws Exception {
        OrderMate.LOG.info("Kunststoff is not available, using the plain Swing look and feel");
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        if (bgColor != null && !bgColor.isEmpty()) {
            UIManager.put("Panel.background", new ColorUIResource(Color.decode(bgColor)));
        }
    }
}
