package utils.ktsmate.gui.renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JLabel;

/**
 * A JLabel that draws a single line across itself after its normal painting, used to strike out
 * text.
 */
public class StrikeoutLabel extends JLabel {

    /**
     * This stroke is 2px wide, with 3px dashes and 5px gaps.
     */
    public static final Stroke DASHED = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,  new float[]{3f, 5f}, 0);
    public static final Stroke SOLID = new BasicStroke(2f);
    public static final Stroke WIGGLE = new WiggleStroke(new BasicStroke(2f));

    /** The start multiplier for the strikeout */
    private float startMultiplier = 0.5f;
    /** The end multiplier for the strikeout */
    private float endMultiplier = 0.5f;
    /** The strikeout's colour */
    private Color strikeoutColor;
    /** The stroke for the line, if defined */
    private Stroke stroke;

    public StrikeoutLabel(String text) {
        this(text, null);
    }


    public StrikeoutLabel (String text, Stroke strokeToUse) {
        super(text);
        // A null stroke falls back to SOLID. Passing null later through setStrikeoutStroke turns
        // the strikeout off.
        if (strokeToUse != null) {
            this.stroke = strokeToUse;
        } else {
            this.stroke = SOLID;
        }
    }

    /**
     * Set the start and end positions
     * @param start The start position
     * @param end The end position
     */
    public void setStartEnd(float start, float end) {
        // Both values are fractions of the label height. 0.5 and 0.5 give a horizontal line
        // through the middle, and 1 and 0 run from bottom-left to top-right.
        this.startMultiplier = start;
        this.endMultiplier = end;
    }

    /**
     * Sets the colour for the strike out
     * @param newColor The new strike out colour
     */
    public void setStrikeoutColour(Color newColor) {
        this.strikeoutColor = newColor;
    }

    /**
     * paintComponent override, for doing our own rendering
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g) {
        // Call super first
        super.paintComponent(g);
        // If we have a color, draw and strikeout the text
        if (strikeoutColor != null && stroke != null) {
            // Cast the Graphics to Graphics2D
            Graphics2D g2 = (Graphics2D) g;
            // Set the colour
            g2.setColor(strikeoutColor);
            g2.setStroke(stroke);
            // The line spans the full width of the label. It is drawn only when both a colour and
            // a stroke are set.
            g2.drawLine(
                    0,
                    (int) (this.getHeight() * startMultiplier),
                    this.getWidth(), (int) (this.getHeight() * endMultiplier));
        }
    }

    public void setStrikeoutStroke(Stroke toUse) {
        this.stroke = toUse;
    }
}
