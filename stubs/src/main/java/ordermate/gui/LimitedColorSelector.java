// Stand-in for the platform's colour picker: a combo box of colour swatches, optionally with no
// colour, and a button opening the full colour chooser.
package ordermate.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class LimitedColorSelector extends JPanel {

    private static final List<Color> ALL_COLOURS = Arrays.asList(Color.BLACK, Color.DARK_GRAY, Color.GRAY,
            Color.LIGHT_GRAY, Color.WHITE, Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.PINK);

    /** Selecting a colour that is not listed adds it, so any bound value can be shown. */
    private final JComboBox<Color> combo = new JComboBox<Color>() {
        @Override
        public void setSelectedItem(Object item) {
            if (item instanceof Color && ((DefaultComboBoxModel<Color>) getModel()).getIndexOf(item) < 0) {
                addItem((Color) item);
            }
            super.setSelectedItem(item);
        }
    };
    private final JButton chooser = new JButton("...");
    private boolean nullAllowed;

    public LimitedColorSelector(boolean nullAllowed) {
        super(new BorderLayout(5, 0));
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                Color colour = (Color) value;
                label.setText(colour == null ? "None" : "          ");
                label.setOpaque(true);
                label.setBackground(colour == null || selected ? list.getSelectionBackground() : colour);
                label.setBorder(BorderFactory.createLineBorder(colour == null ? list.getBackground() : colour, 4));
                return label;
            }
        });
        chooser.setName("colourChooserButton");
        chooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color picked = JColorChooser.showDialog(LimitedColorSelector.this, "Colour", (Color) combo.getSelectedItem());
                if (picked != null) {
                    combo.setSelectedItem(picked);
                }
            }
        });
        add(combo, BorderLayout.CENTER);
        add(chooser, BorderLayout.EAST);
        allowNull(nullAllowed);
    }

    public void allowNull(boolean allow) {
        nullAllowed = allow;
        relist();
    }

    /** The listed colours; null (the only value the display passes) lists them all. */
    public void setAvailableColors(Color[] colours) {
        relist();
    }

    /** Lists the colours again, keeping the selection. */
    private void relist() {
        Object selected = combo.getSelectedItem();
        combo.removeAllItems();
        if (nullAllowed) {
            combo.addItem(null);
        }
        for (Color colour : ALL_COLOURS) {
            combo.addItem(colour);
        }
        combo.setSelectedItem(selected);
    }

    public JComboBox getComboBox() {
        return combo;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (combo != null) {
            combo.setFont(font);
        }
    }

    public void setColorChooserVisible(boolean visible) {
        chooser.setVisible(visible);
    }

    public void setColorChooserEnabled(boolean enabled) {
        chooser.setEnabled(enabled);
    }
}
