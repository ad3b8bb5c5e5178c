package utils.ktsmate.gui.milestones;

import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.docket.KTSListController;
import utils.ktsmate.gui.views.live.LiveView;
import utils.ktsmate.milestones.Milestone;

/**
 * The Live View specific {@link KTSMilestoneMonitor}. Displays all of the 
 * milestones (highlighting) that a generic {@link KTSMilestoneMonitor} might
 * do but also flashes the "On Hold" bar button in the colour of the highest
 * milestone reached by an On Hold docket.
 * 
 */
public class LiveMilestoneMonitor extends KTSMilestoneMonitor<LiveView>
{

	public LiveMilestoneMonitor(KTSListController ktsListController)
	{
		// Fixed to the Live state, so setView only accepts views whose state is Live.
		super(KTSDocketState.Live,ktsListController);
	}

	@Override
	void renderMilestones()
	{
		// called from outside the milestoneMonitor. So draw all of the
		// usual milestones.
		super.renderMilestones();
		
		// then draw anything specific to the liveView,
		// draw the onHold stuff
		if (this.getListView() != null)
		{
			// Expects a monitor registered for Hold. Pool iteration order is unspecified, so its
			// highest milestone may come from this tick or the previous one.
			Milestone highestOnHoldMilestone = 
				KTSMilestoneMonitorPool.getInstance().getMonitorFor(KTSDocketState.Hold).getHighestMilestone();
			this.getListView().flashOnHoldButton
				(highestOnHoldMilestone == null ? null : highestOnHoldMilestone.getColor());
		}		
	}

}
