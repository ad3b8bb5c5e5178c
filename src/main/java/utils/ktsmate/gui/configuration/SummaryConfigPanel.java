/*
 * Builds the summary panel settings page: an enable toggle, the number of summary columns, and
 * three choice boxes for how items are sorted, categorised and grouped. Each control is bound to
 * its printer property through the inherited helper. The upper limit for columns is read from the
 * local printer once, when the page is built.
 */
package utils.ktsmate.gui.configuration;

import javax.swing.JComponent;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSSummaryGroupingStrategyType;
import ordermate.database.hardware.physical.kts.KTSSummarySortingStrategyType;
import ordermate.gui.FieldPanelBuilder;

import utils.ktsmate.KTSMate;

public class SummaryConfigPanel extends KTSConfigPanel
{
    @Override
    protected void setupComponents()
    {
        FieldPanelBuilder builder = new FieldPanelBuilder();
        JComponent comp = createBooleanComponent(KTSDocketPrinter.Properties.ENABLE_SUMMARY_PANEL);
        comp.setName("ConfigSummaryEnabled");
        builder.addRow(makeDefaultLabel("Enable Summary Panel: "), comp);
        
        // The maximum is one less than the printer's column count, but never below 1. For example,
        // 4 columns allow 1 to 3, and 1 column gives max(0, 1) = 1, so only 1 is allowed. A column
        // count changed elsewhere while this page is open does not update this limit.
        comp = createIntegerPanel(KTSDocketPrinter.Properties.SUMMARY_PANEL_COLUMNS, 1, Math.max(KTSMate.getLocalPrinter().getNumColumns() - 1, 1));
        comp.setName("ConfigSummaryColumns");
        builder.addRow(makeDefaultLabel("Summary Panel Columns: "), comp);
        
        // The choices are every KTSSummarySortingStrategyType constant.
        comp = createChoiceComponent(KTSDocketPrinter.Properties.SUMMARY_ITEM_SORT_STRATEGY, KTSSummarySortingStrategyType.values());
        comp.setName("ConfigSummaryItemSortStrategy");
        builder.addRow(makeDefaultLabel("Sort Items By: "), comp);
        
        comp = createChoiceComponent(KTSDocketPrinter.Properties.SUMMARY_GROUP_STRATEGY, KTSSummaryGroupingStrategyType.values());
        comp.setName("ConfigSummaryGroupStrategy");
        builder.addRow(makeDefaultLabel("Categorise Items By: "), comp);
        
        // The grouping choices come from the grouping types list, turned into an array for the
        // combo box.
        comp = createChoiceComponent(KTSDocketPrinter.Properties.SUMMARY_ITEM_GROUP_STRATEGY, VirtualPrinter.PrepDocketGrouping.getGroupingTypes().toArray());
        comp.setName("ConfigSummaryItemGroupStrategy");
        builder.addRow(makeDefaultLabel("Group Items By: "), comp);
        add(builder.getPanel());
    }
}
