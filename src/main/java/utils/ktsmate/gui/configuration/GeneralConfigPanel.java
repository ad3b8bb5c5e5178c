/*
 * Builds the general settings page: row and column counts (each limited to 1 to 20), the
 * modification line choice and a status bar toggle, all bound to printer properties. It adds two
 * buttons that act at once instead of going through the binding. The panel listens to both buttons
 * itself, and actionPerformed tells them apart by the event source. Refresh asks the web
 * overseer's model to reload dockets. Delete first removes bumped dockets through KTSMate's list
 * controller and then clears stale ones.
 */
package utils.ktsmate.gui.configuration;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSModLines;
import ordermate.gui.FieldPanelBuilder;

import utils.ktsmate.KTSMate;
import utils.ktsmate.web.WebFaceOverseer;

class GeneralConfigPanel extends KTSConfigPanel implements ActionListener {

    /**
     * Assigned inside setupComponents, which runs from the superclass constructor; these fields
     * have no initialisers, so the buttons set there are not overwritten afterwards.
     */
    private JButton refreshWebButton;
    private JButton deleteStaleDocketsButton;
    
    @Override
    protected void setupComponents() {
        FieldPanelBuilder builder = new FieldPanelBuilder();
        // The three-argument overload gives a step of 1, so the value moves one row at a time
        // between 1 and 20.
        JComponent comp = createIntegerPanel(KTSDocketPrinter.Properties.NUM_ROWS, 1, 20);
        comp.setName("ConfigNumRows");
        builder.addRow(makeDefaultLabel("Number of Rows: "), comp);
        
        comp = createIntegerPanel(KTSDocketPrinter.Properties.NUM_COLUMNS, 1, 20);
        comp.setName("ConfigNumColumns");
        builder.addRow(makeDefaultLabel("Number of Columns: "), comp);
        
        // The choices are every KTSModLines constant, in declaration order.
        comp = createChoiceComponent(KTSDocketPrinter.Properties.MOD_LINES, KTSModLines.values());
        comp.setName("ConfigModLines");
        builder.addRow(makeDefaultLabel("Modification Lines: "), comp);
        
        comp = createBooleanComponent(KTSDocketPrinter.Properties.SHOW_STATUS_BAR);
        comp.setName("ShowStatusBar");
        builder.addRow(makeDefaultLabel("Show Status Bar: "), comp);
        
        refreshWebButton = new JButton("Refresh Now", IconLoader.get("/utils/ktsmate/images/clearSmall.png"));
        // A 10 pixel empty border on each side pads the button.
        refreshWebButton.setBorder(new EmptyBorder(10, 10, 10, 10));
        refreshWebButton.addActionListener(this);
        builder.addRow(makeDefaultLabel("Refresh Order Display: "), refreshWebButton);
        add(builder.getPanel());
        
        deleteStaleDocketsButton = new JButton("Delete Now", IconLoader.get("/utils/ktsmate/images/delete.png"));
        deleteStaleDocketsButton.setBorder(new EmptyBorder(10, 10, 10, 10));
        deleteStaleDocketsButton.addActionListener(this);
        builder.addRow(makeDefaultLabel("Delete Bumped Dockets: "), deleteStaleDocketsButton);
        add(builder.getPanel());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Comparing by reference works because each button is created once and kept in its field.
        if (e.getSource() == refreshWebButton) {
            OrderMate.LOG.info("Customer Order Display Refresh Initiated Manually");
            WebFaceOverseer.getInstance().getModel().refreshDockets();
        } else if (e.getSource() == deleteStaleDocketsButton) {
            OrderMate.LOG.info("Delete Bumped Docket Deletion Initiated Manually");
            // Bumped dockets are deleted before stale ones are cleared.
            KTSMate.getListController().deleteAllBumpedDockets();
            KTSMate.getListController().clearStaleDockets();
        }
    }
    
}
