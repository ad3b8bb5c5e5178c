// Stand-in for the platform's Substance look and feel set-up: installs the named Substance look and
// feel (Substance 5), with or without its watermark and with or without its own window decorations.
package ordermate.startup.laf;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;

public class SubstanceSetup extends AbstractLaFSetup {

    private final String lookAndFeelClassName;
    private final boolean showWatermark;
    private final boolean decorateWindows;

    public SubstanceSetup(int scale, String fontName, Color toggleColor, String lookAndFeelClassName,
            boolean showWatermark, boolean decorateWindows) {
        this.lookAndFeelClassName = lookAndFeelClassName;
        this.showWatermark = showWatermark;
        this.decorateWindows = decorateWindows;
    }

    @Override
    protected void install() throws Exception {
        UIManager.setLookAndFeel(lookAndFeelClassName);
        UIManager.put(SubstanceLookAndFeel.WATERMARK_VISIBLE, showWatermark);
        JFrame.setDefaultLookAndFeelDecorated(decorateWindows);
        JDialog.setDefaultLookAndFeelDecorated(decorateWindows);
    }
}
