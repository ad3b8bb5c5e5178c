package utils.ktsmate.milestones;

import java.awt.Color;

import ordermate.database.hardware.physical.kts.KTSMilestone;
import ordermate.database.hardware.physical.kts.KTSMilestoneAction;
import ordermate.database.hardware.physical.kts.KTSMilestoneInclude;

/**
 * Immutable copy of a KTSMilestone's settings, taken when the manager is created.
 */
public final class Milestone {
	private final Color colour;
	private final int milliSeconds;
	private final KTSMilestoneAction action;
	private final KTSMilestoneInclude include;
	private final int thickness;
	
	Milestone(KTSMilestone milestone) {
		this.colour = milestone.getColour(); // Get this now in case it changes later!
		// Seconds to milliseconds, so 90 becomes 90000.
		this.milliSeconds =  milestone.getSeconds() * 1000;
		this.action = milestone.getAction();
		this.include = milestone.getInclude();
		// Negative thicknesses are stored as 0.
		this.thickness = Math.max(0, milestone.getLineThickness()); // Cannot be < 0
	}
	
	public int getMilliSeconds() {
		return milliSeconds;
	}
	
	public Color getColor() {
		return colour;
	}
	
	public KTSMilestoneAction getAction() {
		return action;
	}
	
	public KTSMilestoneInclude getInclude() {
		return include;
	}
	
	/**
	 * Will return the line thickness for this milestone.
	 * @return the line thickness, never negative
	 */
	public int getThickness() {
		return thickness;
	}
}
