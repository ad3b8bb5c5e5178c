// Stand-in for the platform's font editor: the bound "attributes" shown as a sample in that font,
// with - and + buttons for the size and toggles for bold and italic.
package ordermate.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.database.gui.FontAttributes;

public class FontAttributesEditor extends JPanel {

    private final JLabel sample = new JLabel();
    private final JButton minus = new JButton("-");
    private final JButton plus = new JButton("+");
    private final JToggleButton bold = new JToggleButton("B");
    private final JToggleButton italic = new JToggleButton("I");
    private FontAttributes attributes;

    public FontAttributesEditor() {
        super(new FlowLayout(FlowLayout.LEFT));
        minus.setName("minusButton");
        plus.setName("plusButton");
        minus.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                change(-1);
            }
        });
        plus.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                change(1);
            }
        });
        bold.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                change(0);
            }
        });
        italic.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                change(0);
            }
        });
        add(minus);
        add(plus);
        add(bold);
        add(italic);
        add(sample);
    }

    private void change(int sizeBy) {
        if (attributes != null) {
            int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
            setAttributes(new FontAttributes(attributes.getFontName(), style, Math.max(1, attributes.getPointSize() + sizeBy)));
        }
    }

    public FontAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(FontAttributes newAttributes) {
        FontAttributes old = attributes;
        attributes = newAttributes;
        if (newAttributes != null) {
            sample.setFont(newAttributes.generateFont());
            sample.setText(newAttributes.getFontName() + " " + newAttributes.getPointSize());
            bold.setSelected((newAttributes.getStyle() & Font.BOLD) != 0);
            italic.setSelected((newAttributes.getStyle() & Font.ITALIC) != 0);
        } else {
            sample.setText("");
        }
        firePropertyChange("attributes", old, newAttributes);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (plus != null) {
            plus.setFont(font);
            minus.setFont(font);
        }
    }

    public void setSizeIconsAndText(Icon plusIcon, String plusText, Icon minusIcon, String minusText) {
        plus.setIcon(plusIcon);
        plus.setText(plusText);
        minus.setIcon(minusIcon);
        minus.setText(minusText);
    }
}
