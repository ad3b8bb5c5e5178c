/*
 * Configures Swing's look and feel from Config as one progress step. It reads the scale, toggle
 * colour and look-and-feel name, and sets up fonts at scale plus 10. It then uses the Kunststoff
 * setup, the Substance setup with a Kunststoff fallback, or a plain UIManager class name. Theme
 * fonts are initialised only after the look and feel is installed, and progress is emitted after
 * that.
 */
package zennerex.guikit.startup;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.FontManagerUtil;

import java.awt.Color;

import javax.swing.UIManager;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.startup.laf.AbstractLaFSetup;
import ordermate.startup.laf.KunstoffSetup;
import ordermate.startup.laf.SubstanceSetup;

import org.jvnet.substance.skin.SubstanceSaharaLookAndFeel;

public class LaFSetupTask extends AbstractTask {

    public final int getTotalSubTasks() {
        return 1;
    }

    @Override
    public final String getName() {
        return "Setting up look and feel";
    }

    protected final void performTask() throws Exception {
        int scale = Config.getIntValue("scale");

        Color toggleColor = Config.getColorValue("toggle_color");

        // Font size is the "scale" value plus 10; for example, 4 gives 14.
        int fontSize = scale + 10;

        String font = FontManagerUtil.setupFonts(fontSize);

        if (toggleColor != null) {
            // The toggle selection colour is overridden only when one is configured; otherwise the
            // look and feel's default stays.
            UIManager.put("ToggleButton.select", toggleColor);
        }
        String lookAndFeelName = Config.getStringValue("look_and_feel");
        // An empty setting falls back to the Substance Sahara look and feel.
        if (lookAndFeelName.isEmpty()) {
            lookAndFeelName = SubstanceSaharaLookAndFeel.class.getName();
        }

        OrderMateLog.LOG.info("Attempting to use look and feel : " + lookAndFeelName);

        // Matching is by suffix, so any package name ending in KunststoffLookAndFeel takes this
        // path.
        if (lookAndFeelName.endsWith("KunststoffLookAndFeel")) {
            new KunstoffSetup(scale, font, toggleColor, Config.getStringValue("bgColor")).setupLaF();

        } else if (lookAndFeelName.contains("Substance")) {

            // Any name containing Substance comes here, including the default. The watermark is
            // shown only if the configuration enables it.
            AbstractLaFSetup setup = new SubstanceSetup(scale, font, toggleColor, lookAndFeelName, Config.getBooleanValue("showWatermark"), true);

            if (!setup.setupLaF()) {
                //Substance has failed, fall back to the Kunststoff LnF
                lookAndFeelName = "KunststoffLookAndFeel";
                // The name is reassigned only so the final log line reports the look and feel
                // actually in use.
                setup = new KunstoffSetup(scale, font, toggleColor, Config.getStringValue("bgColor"));
                setup.setupLaF();
            }
        } else {
            // Any other value is treated as a look-and-feel class name, and a failure to load it
            // propagates out of performTask.
            UIManager.setLookAndFeel(lookAndFeelName);
        }
        OrderMateTheme.initFonts();
        emitProgress();
        OrderMateLog.LOG.info("Setup look and feel : " + lookAndFeelName);
    }
}
