/*
 * Builds the font settings page with eleven rows, one per docket text section, placed in a
 * scrollable model and shown through a custom scroll pane. Each row pairs a name label with a font
 * attributes editor. The editor's "attributes" property is bound through the inherited helper to
 * the matching printer property, so the editor reads the value from the printer that KTSConfig
 * later sets and writes edits back to it. The scroll pane fills the whole panel through
 * BorderLayout's centre, with its decorations on the west side.
 */
package utils.ktsmate.gui.configuration;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.FontAttributesEditor;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

class FontsConfigPanel extends KTSConfigPanel {

    @Override
    protected void setupComponents() {
        // Create a panel that can be scrolled over.
        DefaultScrollPaneModel model = new DefaultScrollPaneModel(1, 8);
        // Rows appear in the order they are added here, from header down to summary groups.
        model.addComponent(makeFontPanel("Header:", KTSDocketPrinter.Properties.HEADER_ATTRIBUTES));
        model.addComponent(makeFontPanel("Courses:", KTSDocketPrinter.Properties.COURSE_ATTRIBUTES));
        model.addComponent(makeFontPanel("Items: ", KTSDocketPrinter.Properties.ITEM_ATTRIBUTES));
        model.addComponent(makeFontPanel("Options: ", KTSDocketPrinter.Properties.OPTIONS_ATTRIBUTES));
        model.addComponent(makeFontPanel("Plusses: ", KTSDocketPrinter.Properties.PLUS_ATTRIBUTES));
        model.addComponent(makeFontPanel("Minuses : ", KTSDocketPrinter.Properties.MINUS_ATTRIBUTES));
        model.addComponent(makeFontPanel("Notes: ", KTSDocketPrinter.Properties.NOTES_ATTRIBUTES));
        model.addComponent(makeFontPanel("Notifier: ", KTSDocketPrinter.Properties.NOTIFY_ATTRIBUTES));
        model.addComponent(makeFontPanel("Notify Items: ", KTSDocketPrinter.Properties.NOTIFY_ITEMS_ATTRIBUTES));
        model.addComponent(makeFontPanel("Groups: ", KTSDocketPrinter.Properties.GROUP_ATTRIBUTES));
        model.addComponent(makeFontPanel("Summary Groups: ", KTSDocketPrinter.Properties.SUMMARY_GROUP_ATTRIBUTES));
        
        CustomScrollPane scrolly = new CustomScrollPane(model);
        // Decorations go on the left edge of the scrolling area.
        scrolly.setDecorationLocation(DecoratorLocation.West);
        
        setLayout(new BorderLayout());
        add(scrolly, BorderLayout.CENTER);
    }

    /**
     * Lays out one row on a 100-unit-wide grid: the label spans units 0 to 14 and the editor units
     * 15 to 99, so the row is split 15 to 85.
     */
    private JPanel makeFontPanel(String name, PropertiedObject.Property<FontAttributes> prop) {
        FontAttributesEditor editor = new FontAttributesEditor();
        editor.setFont(DEF_FONT);
        // Binding is created before any printer is attached; the value appears once setPrinter is
        // called on this panel.
        getBindingHelper().createBinding(prop, editor, "attributes");
        
        // The size controls get plus and minus icons with null text, matching the integer panels
        // built by the base class.
        editor.setSizeIconsAndText(IconLoader.get("/ordermate/images/plus.png"), null, IconLoader.get("/ordermate/images/minus.png"), null);
        
        JPanel panel = new JPanel(new GraphPaperLayout(100, 1));
        panel.add(new JLabel(name), new Rectangle(0, 0, 15, 1));
        panel.add(editor, new Rectangle(15, 0, 85, 1));
        return panel;
    }
    
}
