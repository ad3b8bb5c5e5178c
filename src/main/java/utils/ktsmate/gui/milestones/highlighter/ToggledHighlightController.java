package utils.ktsmate.gui.milestones.highlighter;

import javax.swing.JComponent;

/**
 * The {@link ToggledHighlightController} allows a {@link ComponentHighlighter}
 * to highlight a {@link JComponent} and then to remove (or set non-visible) the
 * {@link JComponent}'s highlighting depending upon the state of a {@link Boolean}
 * <b>toggle</b> member.
 * <br/><br/>
 * This allows a {@link ComponentHighlighter} to visually flash a 
 * {@link JComponent}.
 * 
 */
public class ToggledHighlightController extends HighlightController
{
	private boolean toggle = false;
	
	public ToggledHighlightController(ComponentHighlighter highlighter)
	{
		super(highlighter);
	}
	
	@Override
	public void performHighlight()
	{
		// toggle the highlight status
		this.toggle = !this.toggle;
		super.performHighlight();
	}
	
	@Override
	protected void doComponentHighlight (JComponent component)
	{
		// only perform the highlight if the toggle is true otherwise wipe
		// off any highlighting that was done.
		if (this.toggle)
		{
			super.doComponentHighlight(component);
		}
		else 
		{
			// The off phase repaints the component, which erases the border drawn directly on the
			// previous tick.
			component.repaint();
		}
	}

}
