/*
 * Builds the colour settings page: three labelled colour choosers, each bound to one docket
 * printer colour property through the inherited binding helper, fill the left cell of a two-cell
 * grid. A second, empty builder panel fills the right cell, so the choosers take only half the
 * width.
 */
package utils.ktsmate.gui.configuration;

import au.com.ordermate.persistence.PropertiedObject;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.gui.FieldPanelBuilder;

class ColoursConfigPanel extends KTSConfigPanel {

    @Override
    protected void setupComponents() {
        // One row and two columns with 5 pixel gaps, giving the left cell to the choosers and the
        // right cell to the empty panel.
        setLayout(new GridLayout(1, 2, 5, 5));
        
        FieldPanelBuilder builder = new FieldPanelBuilder();
        
        addColourField("Completed", builder, KTSDocketPrinter.Properties.COMPLETED_COLOUR);
        addColourField("Deleted", builder, KTSDocketPrinter.Properties.DELETED_COLOUR);
        addColourField("Transferred", builder, KTSDocketPrinter.Properties.TRANSFER_COLOUR);
        add(builder.getPanel());
        
        // right column (empty)
        builder = new FieldPanelBuilder();
        JPanel panel = builder.getPanel();
        panel.setFocusCycleRoot(true);
        add(builder.getPanel());
    }

    /** Add a row to the fields panel. */
    private void addColourField(String label, FieldPanelBuilder builder, PropertiedObject.Property property) {
        // The chooser is bound to the property as it is created, so it shows the printer's value
        // once setPrinter supplies the object.
        JComponent comp = createColourChooser(property);
        builder.addRow(makeDefaultLabel(label), comp);
    }
    
}
