package utils.ktsmate.gui.milestones.highlighter;

import javax.swing.JComponent;

/**
 * An interface defining the method required for an object to paint the
 * highlighting of a {@link utils.ktsmate.milestones.Milestone} onto a
 * {@link javax.swing.JComponent}.
 * <br/><br/>
 * Which components are highlighted, and when, is tracked by a
 * {@link utils.ktsmate.gui.milestones.highlighter.HighlightController}.
 * Typically, a {@link utils.ktsmate.gui.milestones.KTSMilestoneMonitor} or {@link utils.ktsmate.gui.milestones.LiveMilestoneMonitor}
 * will manage this process. 
 */
public interface ComponentHighlighter
{
	/**
	 * Depending on the how the component should be highlighted this method
	 * will modify the {@link javax.swing.JComponent} in any way it sees fit 
	 * so that it is clearly visible to the operator that it is currently being
	 * highlighted.
	 */
	public abstract void doHighlight (JComponent component);
}
