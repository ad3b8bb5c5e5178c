package utils.ktsmate.gui.configuration;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.gui.LimitedColorSelector;
import ordermate.gui.PlusMinusPanel;
import ordermate.gui.binding.BindingHelper;
import ordermate.gui.themes.OrderMateTheme;

import org.jdesktop.beansbinding.AutoBinding;

/**
 * Base for each config tab. All editors bind to one KTSDocketPrinter through a single READ_WRITE
 * helper, and setPrinter attaches the printer.
 */
abstract class KTSConfigPanel extends JPanel {
    
    /**
     * Field initializers run before the constructor body, so the helper already exists when
     * setupComponents runs.
     */
    private BindingHelper<KTSDocketPrinter> helper = new BindingHelper<KTSDocketPrinter>(AutoBinding.UpdateStrategy.READ_WRITE);
    protected static final Font DEF_FONT = new Font("SansSerif", Font.PLAIN, 18);
    
    /**
     * setupComponents runs inside the superclass constructor, before subclass field initializers.
     * A subclass field with an initializer would overwrite what setupComponents assigned.
     */
    public KTSConfigPanel() {
        setupComponents();
    }
    
    /** Setup all the components for this panel. Called from the constructor. */
    protected abstract void setupComponents();

    /** Create a panel that can be used to view and edit the given integer property. */
    protected JComponent createIntegerPanel(PropertiedObject.Property property, Integer lowerBound, Integer upperBound) {
        return createIntegerPanel(property, lowerBound, upperBound, 1);
    }
    
    protected JComponent createIntegerPanel(PropertiedObject.Property property, Integer lowerBound, Integer upperBound, int increment) {
        PlusMinusPanel panel = new PlusMinusPanel(lowerBound, upperBound);
        panel.setIncrement(increment);
        panel.setFont(DEF_FONT);
        helper.createBinding(property, panel, "value");
        panel.setPlusMinusText(null, null);
        panel.setPlusMinusIcons(IconLoader.get("/ordermate/images/plus.png"), IconLoader.get("/ordermate/images/minus.png"));
        return panel;
    }
    
    /** Create and return a colour chooser which is bound to the given property. */
    protected JComponent createColourChooser(PropertiedObject.Property property) {
        LimitedColorSelector selector = new LimitedColorSelector(false);
        selector.allowNull(true);
        selector.setFont(DEF_FONT);
        
        helper.createBinding(property, selector.getComboBox(), "selectedItem");
        
        selector.setAvailableColors(null); // show all colours
        selector.setColorChooserVisible(true);
        selector.setColorChooserEnabled(true);
        
        return selector;
    }

    /** Return a button that can be used to edit the specified boolean property. */
    protected JComponent createBooleanComponent(PropertiedObject.Property property) {
        JCheckBox box = new JCheckBox();
        OrderMateTheme.setupTransparentButton(box);
        
        box.setFont(DEF_FONT);
        helper.createBinding(property, box, "selected");
        return box;
    }
    
    /** Return a combo box that can be used to choose the specified property's value from the given choices. */
    protected JComboBox createChoiceComponent(PropertiedObject.Property property, Object[] choices) {
        JComboBox box = new JComboBox(choices);
        box.setFont(OrderMateTheme.getLargeFont());
        // Shown at 300x60, with at most 5 visible rows in the dropdown.
        box.setPreferredSize(new Dimension(300, 60));
        box.setMaximumRowCount(5);
        
        helper.createBinding(property, box, "selectedItem");
        
        return box;
    }
    
    /** Make and return a default panel label. */
    protected JLabel makeDefaultLabel(String name) {
        JLabel label = new JLabel(name);
        label.setFont(DEF_FONT);
        return label;
    }

    protected BindingHelper<KTSDocketPrinter> getBindingHelper() {
        return helper;
    }
    
    /**
     * Bindings are created during construction, before any printer is set. KTSConfig calls this
     * straight after constructing the panel.
     */
    public void setPrinter(KTSDocketPrinter localPrinter) {
        helper.setObject(localPrinter);
    }

    /** Perform the given command. */
    public void doCommand(KTSCommand command) {
        // Up makes the panel focusable and focused, then moves focus to the component before it.
        // Down moves focus to the component after the panel.
        if (KTSCommand.Up.equals(command)) {
            if (!isFocusable()) {
                setFocusable(true);
            }
            if (!hasFocus()) {
                requestFocusInWindow();
            }
            transferFocusBackward();
        } else if (KTSCommand.Down.equals(command)) {
            transferFocus();
        }
    }
    
}
