/*
 * Builds the timer settings page: an auto-bump delay in seconds and a show-time choice, both bound
 * to printer properties.
 */
package utils.ktsmate.gui.configuration;

import javax.swing.JComponent;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSShowTime;
import ordermate.gui.FieldPanelBuilder;

public class TimersConfigPanel extends KTSConfigPanel{
    @Override
    protected void setupComponents()
    {
        FieldPanelBuilder builder = new FieldPanelBuilder();
        // The lower bound is 0 and the upper bound is Integer.MAX_VALUE, so only negative values
        // are blocked.
        JComponent comp = createIntegerPanel(KTSDocketPrinter.Properties.AUTO_CLOSE_TIME, 0, Integer.MAX_VALUE);
        builder.addRow(makeDefaultLabel("Auto-Bump (sec): "), comp);
        
        // The choices are every KTSShowTime constant.
        builder.addRow("Show Time", createChoiceComponent(KTSDocketPrinter.Properties.SHOW_TIME, KTSShowTime.values()));
        add(builder.getPanel());
    }
}
