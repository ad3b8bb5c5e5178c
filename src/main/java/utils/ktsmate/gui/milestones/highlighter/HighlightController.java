package utils.ktsmate.gui.milestones.highlighter;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Maintains a list of {@link JComponent}s that are marked to be highlighted
 * (see {@link LineBorderHighlighter}).
 * <br/><br/>
 * Each call to {@link #performHighlight()} passes every displayable marked
 * component to the {@link ComponentHighlighter}.
 * 
 */
public class HighlightController
{
	
	private ComponentHighlighter myHL ;

	/**
	 * myComponents is the marked set, shared across threads and guarded by its own lock.
	 * toHighlight is a working copy used only inside performHighlight.
	 */
	private Set<JComponent> myComponents;
	private Set<JComponent> toHighlight;
	
	public HighlightController (ComponentHighlighter highlighter)
	{
		this.myHL = highlighter;
		
		this.myComponents = new HashSet<JComponent>();
		this.toHighlight = new HashSet<JComponent>();
	}
	
	/**
	 * Adds the provided {@link JComponent} to the list of components which are
	 * checked for updates regularly by the {@link HighlightController}. Once 
	 * {@link JComponent} are added to the controller they will be checked for
	 * ongoing displayable status and then highlighted. A component that is no
	 * longer displayable is removed from the list.
	 * 
	 * @param component
	 */
	public void startHighlightingComponent (JComponent component)
	{
		// Null components are ignored, so a docket without a renderer is never marked.
		if (component != null)
		{
			synchronized (this.myComponents)
			{
				this.myComponents.add(component);	
			}
		}
	}
	
	/**
	 * Removes the component from the list of those being highlighted.
	 * @param component
	 */
	public void stopHighlightingComponent (JComponent component)
	{	
		synchronized (this.myComponents)
		{
			this.myComponents.remove(component);
		}
		
	}
	
	
	public void performHighlight ()
	{
		// get a static copy of the components
		synchronized (this.myComponents)
		{
			// Copying under the lock lets painting run without holding it. It also lets components
			// be removed from myComponents while the copy is being iterated.
			this.toHighlight.addAll(this.myComponents);
		}
		
		// run through the copy to perform the highlighting
		for (JComponent component: this.toHighlight)
		{
			// A component that is no longer displayable is dropped from the marked set on this
			// tick instead of being painted.
			if (component.isDisplayable())
			{
				this.doComponentHighlight(component);
			}
			else 
			{
				this.stopHighlightingComponent(component);
			}
		}
		
		// clear out the copy
		this.toHighlight.clear();
	}
	
	
	protected void doComponentHighlight (JComponent component)
	{
		this.getHighlighter().doHighlight(component);
	}
	
	protected ComponentHighlighter getHighlighter ()
	{
		return this.myHL;
	}
	
	/**
	 * Returns the list of {@link JComponent}s that are currently being actively
	 * highlighted by the {@link ComponentHighlighter}.
	 * @return the list of components currently being highlighted. Note this
	 * 		list is also the 'working list' for an actual highlight process
	 * 		so the components in it should be highlighted as they are added
	 * 		to it.
	 */
	protected Set<JComponent> getComponentsToHighlight ()
	{
		// Non-empty only while performHighlight is running.
		return this.toHighlight;
	}
	
	
	public boolean isHighlightingComponent (JComponent component)
	{
		boolean exists;
		synchronized (this.myComponents)
		{
			exists = this.myComponents.contains(component);
		}
		
		return exists;
	}

}
