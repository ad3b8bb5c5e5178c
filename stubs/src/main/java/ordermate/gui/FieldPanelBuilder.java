// Stand-in for the platform's form builder: a panel of label/field rows.
package ordermate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FieldPanelBuilder {

    private final JPanel panel = new JPanel(new GridBagLayout());
    private int rows;

    public void addRow(String label, JComponent field) {
        addRow(new JLabel(label), field);
    }

    public void addRow(JLabel label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.EAST;
        panel.add(label, c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(field, c);
    }

    public JPanel getPanel() {
        return panel;
    }
}
