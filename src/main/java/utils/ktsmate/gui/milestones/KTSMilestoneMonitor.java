package utils.ktsmate.gui.milestones;

import ca.odell.glazedlists.EventList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.hardware.physical.kts.KTSMilestoneAction;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;
import utils.ktsmate.gui.NavButtonFlasher;
import utils.ktsmate.gui.milestones.highlighter.ComponentHighlighter;
import utils.ktsmate.gui.milestones.highlighter.HighlightController;
import utils.ktsmate.gui.milestones.highlighter.LineBorderHighlighter;
import utils.ktsmate.gui.milestones.highlighter.ToggledHighlightController;
import utils.ktsmate.gui.views.AbstractDocketListView;
import utils.ktsmate.milestones.KTSMilestoneManager;
import utils.ktsmate.milestones.Milestone;

/**
 * A {@link KTSMilestoneMonitor} is a class that manages the rendering of all
 * milestones on the registered {@link KTSDocketState} for the current page.
 * <br/><br/>
 * It also informs the navigation arrows of any milestones on the next or 
 * prev page.
 * 
 */
public class KTSMilestoneMonitor<T extends AbstractDocketListView>
{
	/**
	 * Period in milliseconds of the highlight timer. A Flash milestone's controller toggles on
	 * every tick, so its border shows for 500 ms, then is gone for 500 ms.
	 */
	private static final int HIGHLIGHT_UPDATE_DELAY = 500;
	private T myView = null;
	private final KTSDocketState myState;
	private final KTSMilestoneManager manager;
	private final List<KTSDocket> docketList;
	private Map<Milestone,HighlightController> highlighterMap;
	private Milestone highestMilestone;
	
	private NavButtonFlasher nextButtonFlasher;
	private NavButtonFlasher prevButtonFlasher;
	private KTSListController listController;
	
	public KTSMilestoneMonitor (KTSDocketState yourState, KTSListController ktsListController)
	{
		myState = yourState;
		// Construction fails fast. The state, the milestone manager and the list controller are
		// all required, and they are checked before any highlighter or timer is created.
		if (this.myState == null)
		{
			throw new IllegalStateException("Cannot have a null state monitor.");
		}
		
		this.manager = KTSMilestoneManager.getInstance();
		if (this.manager == null)
		{
			throw new IllegalStateException("The Milestones Manager must be setup before a monitor can be used.");
		}
		this.listController = ktsListController;
		if (this.listController == null)
		{
			throw new IllegalStateException("The ListController cannot be null. From where will the dockets come?");
		}

		// The map must exist before makeHighlighters fills it, because the timer started there
		// reads it on its own thread.
		this.highlighterMap = new HashMap<Milestone,HighlightController>();
		this.makeHighlighters();
		
		this.docketList = new ArrayList<KTSDocket>();
	}

	/**
	 * Set the {@link AbstractDocketListView} that will be painted upon. Note,
	 * this {@link AbstractDocketListView} MUST match the {@link KTSDocketState}
	 * of the {@link KTSMilestoneMonitor}.
	 * <br/><br/>
	 * If the {@link AbstractDocketListView} is set as <code>null</code> then the
	 * navigation bar (if any) will have its flashing stopped and no milestone 
	 * highlighting done.
	 * 
	 * @param yourView
	 */
	public void setView (T yourView)
	{
		if (yourView == null)
		{
			this.myView = null;
			
			// Both flashers are only ever set and cleared together, so testing one covers the
			// other.
			if (this.nextButtonFlasher != null)
			{
				this.nextButtonFlasher.stop();
				this.prevButtonFlasher.stop();
				
				this.nextButtonFlasher = null;
				this.prevButtonFlasher = null;
			}
		}
		else 
		{
			// A view for another docket state would show dockets this monitor never reads, so it
			// is rejected.
			if (!this.myState.equals(yourView.getViewState()))
			{
				throw new IllegalArgumentException("Cannot set the view for a different state. My state:" + this.myState + " View's state:" + yourView.getViewState());
			}
			
			this.myView = yourView;
			// New flashers are bound to this view's nav buttons, so replacing the view stops the
			// old flashers and creates fresh ones.
			if (this.nextButtonFlasher != null)
			{
				this.nextButtonFlasher.stop();
				this.prevButtonFlasher.stop();
			}
			this.nextButtonFlasher = new NavButtonFlasher(this.myView.getNavBar().getNextButton());
			this.prevButtonFlasher = new NavButtonFlasher(this.myView.getNavBar().getPreviousButton());
		}
	}
	
	private void makeHighlighters()
	{
		// for each milestone create a component highlighter and a
		// highlight controller and put the controller in the map. The
		// controller keeps the list of components that will be painted
		// upon timed events (as it passes each of them to the painter).
		List<Milestone> milestones = this.manager.getMilestones();
		// Each milestone gets exactly one controller. Flash milestones get a toggled controller so
		// their border blinks; the others are redrawn steadily on every tick.
		for (Milestone milestone: milestones)
		{
			// create the highlighter (painter)
			ComponentHighlighter hl = new LineBorderHighlighter(milestone.getColor(),milestone.getThickness());
			
			if (KTSMilestoneAction.Flash.equals(milestone.getAction()))
			{
				this.highlighterMap.put(milestone, new ToggledHighlightController(hl));
			}
			else 
			{
				this.highlighterMap.put(milestone, new HighlightController(hl));	
			}
		}
		
		// Create a repeating timer to cause the highlighting to be updated
		// for each of the milestones. Each milestone's controller keeps a list
		// of components that are currently marked (for it).
		Timer t = new Timer(true);
		// First runs after 500 ms and then every 500 ms on the timer's own thread, independently
		// of renderMilestones.
		t.schedule(new TimerTask()
		{
			
			@Override
			public void run()
			{
				for (HighlightController hlController: highlighterMap.values())
				{
					hlController.performHighlight();
				}
			}
		}, HIGHLIGHT_UPDATE_DELAY, HIGHLIGHT_UPDATE_DELAY);
		
	}
	
	/**
	 * called by access outside the monitor. Causes the registered 
	 * {@link AbstractDocketListView} (if not <code>null</code>) to be marked for the
	 * milestones which are applicable for each of the {@link KTSDocket}s being
	 * displayed by the view.
	 */
	void renderMilestones ()
	{
		// docketList is rebuilt from scratch on every call, so it reflects only this state's
		// current dockets.
		this.docketList.clear();
		
		EventList<KTSDocket> dockets = this.listController.getDocketList(this.myState);
		// The dockets are copied while the EventList's lock is held, so the later loops work on a
		// snapshot that other threads do not change.
		dockets.getReadWriteLock().writeLock().lock();
		
		this.docketList.addAll(this.listController.getDocketList(this.myState));
		dockets.getReadWriteLock().writeLock().unlock();
		
		// Without a view there are no renderers or nav buttons. The highest milestone is still
		// computed, since another monitor may read it.
		if (this.myView != null)
		{
			this.updateRenderers();
		}

		this.updateHighestMilestone();
	}
	
	private void updateRenderers()
	{
		Milestone previousPageMilestone = null;
		Milestone nextPageMilestone = null;
		
		for (KTSDocket docket: this.docketList)
		{
			Milestone ms = this.manager.getMilestoneForDocket(docket);
			// A null page means the view has not placed the docket. 0 is the current page, a
			// negative value an earlier page and a positive value a later one.
			Integer page = this.myView.getRelativePageFor(docket);
			
			// if docket is currently being shown (page is 0)
			if (page != null)
			{
				if (page == 0)
				{
					this.updateRenderer(docket,ms);
				}
				else if (page < 0)
				{
					// Keeps the milestone with the largest getMilliSeconds among earlier-page
					// dockets. A docket with no milestone only fills the slot while it is still
					// empty.
					if (previousPageMilestone == null || (ms != null && previousPageMilestone.getMilliSeconds() < ms.getMilliSeconds()))
					{
						previousPageMilestone = ms;
					}
				}
				else 
				{
					if (nextPageMilestone == null || (ms != null && nextPageMilestone.getMilliSeconds() < ms.getMilliSeconds()))
					{
						nextPageMilestone = ms;
					}
				}
			}
		}
		
		// Called even when both are null, in which case the flashers receive a null colour.
		this.updatePageMilestones(previousPageMilestone, nextPageMilestone);
	}

	
	private void updateRenderer (KTSDocket docket, Milestone milestone)
	{
		JComponent comp = this.myView.getRendererFor(docket);
		
		HighlightController hlController = this.highlighterMap.get(milestone);
		// Acts only when the component is not already marked for this milestone, so a docket stays
		// with its controller across ticks. A docket whose milestone has no controller is left as
		// it is.
		if (hlController != null && !hlController.isHighlightingComponent(comp))
		{
			// stop highlighting the component for all other milestones. It should
			// only be highlighted for the one milestone
			for (HighlightController otherController: this.highlighterMap.values())
			{
				// A component is marked by at most one controller, so two borders are never drawn
				// over each other.
				otherController.stopHighlightingComponent(comp);
			}
			
			// highlight the component for the desired milestone.
			hlController.startHighlightingComponent(comp);
		}
	}
	
	private void updatePageMilestones (Milestone prevStone, Milestone nextStone)
	{
		if (this.nextButtonFlasher != null)
		{
			this.nextButtonFlasher.startFlashing(nextStone == null ? null : nextStone.getColor());
		}
		
		if (this.prevButtonFlasher != null)
		{
			this.prevButtonFlasher.startFlashing(prevStone == null ? null : prevStone.getColor());
		}	
	}

	/**
	 * Covers every docket of the state, not just the visible page, and runs even when there is no
	 * view.
	 */
	private void updateHighestMilestone()
	{
		this.highestMilestone = null;
		
		for (KTSDocket docket: this.docketList)
		{
			Milestone ms = this.manager.getMilestoneForDocket(docket);
			
			if (this.highestMilestone == null || (ms != null && ms.getMilliSeconds() > this.highestMilestone.getMilliSeconds()))
			{
				this.highestMilestone = ms;
			}
		}
	}
	
	public Milestone getHighestMilestone ()
	{
		return this.highestMilestone;
	}
	
	
	protected T getListView ()
	{
		return this.myView;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	Map<Milestone,HighlightController> getMilestoneHighlighterMap ()
	{
		return this.highlighterMap;
	}
	
}
