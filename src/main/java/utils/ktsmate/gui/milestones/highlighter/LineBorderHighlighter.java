package utils.ktsmate.gui.milestones.highlighter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JComponent;

public class LineBorderHighlighter implements ComponentHighlighter
{
	private final Color lineColor;
	private final Stroke stroke;
	private int offset;
	
	/**
	 * Creates a {@link ComponentHighlighter} that will draw a line border
	 * around a highlighted component with the specified color and line 
	 * thickness.
	 * 
	 * @param color
	 * @param lineThickness
	 */
	public LineBorderHighlighter (Color color, int lineThickness)
	{
		this.lineColor = color;
		this.stroke = new BasicStroke(lineThickness);
		
		// Half the thickness, truncated, so the centred stroke stays inside the component. For
		// example, thickness 5 gives offset 2, and the lines run at 2 and at width-2.
		this.offset = (int)(lineThickness / 2.0);
	}
	
	@Override
	public void doHighlight (JComponent component)
	{
		// Paints directly, outside the component's own painting, so the border lasts only until
		// the component next repaints.
		Graphics2D g2 = (Graphics2D)component.getGraphics();
		g2.setStroke(this.stroke);
		g2.setColor(this.lineColor);
		
		int width = component.getWidth()-offset;
		int height = component.getHeight()-offset;
		// left line
		g2.drawLine(offset,offset,offset, height);
		// top line
		g2.drawLine(offset, offset, width, offset);
		// bottom line
		g2.drawLine(offset, height, width, height);
		// right line
		g2.drawLine(width, offset , width, height);
		g2.dispose();
		
	}
	
}
