// Stand-in for the platform's touch number editor: the bound "value" between - and + buttons,
// kept within the bounds.
package ordermate.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlusMinusPanel extends JPanel {

    private final Integer lower;
    private final Integer upper;
    private final JButton minus = new JButton("-");
    private final JButton plus = new JButton("+");
    private final JLabel shown = new JLabel("", JLabel.CENTER);
    private int increment = 1;
    private Integer value;

    public PlusMinusPanel(Integer lower, Integer upper) {
        super(new BorderLayout(5, 0));
        this.lower = lower;
        this.upper = upper;
        minus.setName("minusButton");
        plus.setName("plusButton");
        minus.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                step(-increment);
            }
        });
        plus.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                step(increment);
            }
        });
        add(minus, BorderLayout.WEST);
        add(shown, BorderLayout.CENTER);
        add(plus, BorderLayout.EAST);
    }

    private void step(int by) {
        long start = value != null ? value : lower;
        setValue((int) Math.min(upper, start + by));
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer newValue) {
        if (newValue != null && newValue < lower) {
            newValue = lower;
        }
        if (newValue != null && newValue > upper) {
            newValue = upper;
        }
        Integer old = value;
        value = newValue;
        shown.setText(newValue == null ? "" : newValue.toString());
        firePropertyChange("value", old, newValue);
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (shown != null) {
            shown.setFont(font);
            plus.setFont(font);
            minus.setFont(font);
        }
    }

    public void setPlusMinusText(String plusText, String minusText) {
        plus.setText(plusText);
        minus.setText(minusText);
    }

    public void setPlusMinusIcons(Icon plusIcon, Icon minusIcon) {
        plus.setIcon(plusIcon);
        minus.setIcon(minusIcon);
    }
}
