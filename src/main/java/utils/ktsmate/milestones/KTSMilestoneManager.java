package utils.ktsmate.milestones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.hardware.physical.kts.KTSMilestone;
import ordermate.database.hardware.physical.kts.KTSMilestoneInclude;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketStateEvent;
import utils.ktsmate.docket.KTSDocketStateListener;

/**
 * Tracks the current milestone of every docket that has not been bumped. A timer re-evaluates them
 * once per second.
 */
public class KTSMilestoneManager implements KTSDocketStateListener {
	// Update timer interval in milliseconds.
	private static final long TIMER_DELAY = 1000L;

	/* ==========================================================================================
	 * Fields
	 * ========================================================================================== */
	private final Map<KTSDocket, Milestone> docketMilestones = new HashMap<>();
	private final List<Milestone> milestones;
	
	private static KTSMilestoneManager instance;
	
	/* ==========================================================================================
	 * Static Methods
	 * ========================================================================================== */
	public static final void setupInstance(KTSDocketPrinter printer) {
		// Only one instance may exist. A second setup call throws.
		if (instance != null)
			throw new IllegalArgumentException("Cannot recreate the KTSMilestoneManager instance");
		instance = new KTSMilestoneManager(printer);
	}
	
	public static final KTSMilestoneManager getInstance() {
		return instance;
	}
	
	/* ==========================================================================================
	 * Constructor
	 * ========================================================================================== */
	private KTSMilestoneManager(KTSDocketPrinter localPrinter) {
		milestones = makeMilestones(localPrinter);
		OrderMate.LOG.info("Made milestones: " + milestones.size());
		
		// No timer is started when the printer has no milestones.
		if (!milestones.isEmpty()) {
			TimerTask updateTask = new TimerTask() {
				@Override
				public void run() {
					updateMilestones();
				}
			};
			
			new Timer().schedule(updateTask, TIMER_DELAY, TIMER_DELAY);
		}
	}
	
	private List<Milestone> makeMilestones(KTSDocketPrinter printer) {
		Set<Milestone> stoneSet = new HashSet<>();
		for (KTSMilestone nextStone : printer.getMilestones())
			stoneSet.add(new Milestone(nextStone));
		
		// Now make into a list and sort.
		List<Milestone> stones = new ArrayList<>(stoneSet);
		// Sorted by ascending threshold so figureOutStoneFor can walk forward from the docket's
		// current milestone.
		Collections.sort(stones, new Comparator<Milestone>() {
			@Override
			public int compare(Milestone o1, Milestone o2) {
				return o1.getMilliSeconds() - o2.getMilliSeconds();
			}
		});
		
		return stones;
	}
	
	/* ==========================================================================================
	 * Functionality
	 * ========================================================================================== */
	public void updateMilestones() {
		// Make a copy of the docket set.
		Set<KTSDocket> docketSet;
		// The keys are copied under the lock and milestones are computed outside it. The key is
		// checked again before writing, so a docket bumped in the meantime is not re-added.
		synchronized (docketMilestones) {
			docketSet = new HashSet<KTSDocket>(docketMilestones.keySet());
		}
		
		// Iterate over all the docket milestones.
		long now = System.currentTimeMillis();
		for (KTSDocket nextDocket : docketSet) {
			Milestone stone = figureOutStoneFor(nextDocket, now);
			synchronized (docketMilestones) {
				// Check it hasn't been removed.
				if (docketMilestones.containsKey(nextDocket))
					docketMilestones.put(nextDocket, stone);
			}
		}
	}
	
	/**
	 * Will figure out the correct new milestone that the docket should be on.
	 */
	private Milestone figureOutStoneFor(KTSDocket docket, long now) {
		Milestone lastStone = getMilestoneForDocket(docket);
		// A newly added docket maps to null, which is not in the list. That gives -1, and the
		// search then starts from the first milestone.
		int index = milestones.indexOf(lastStone); // This should only use the equals()
		
		// Figure out the real live time.
		int liveTime = getTotalLiveTime(docket, now);
		int nonBumpedTime = getTotalNonBumpedTime(docket, now);
		
		// This will be -1 if this is the first time we got to look at him.
		if (index == -1)
			index = 0;
		
		// The search never looks below the current milestone, so a docket never moves back to an
		// earlier one. The last milestone whose threshold is reached wins. If none is reached, the
		// previous value (possibly null) is kept.
		for (int i = index; i < milestones.size(); i++) {
			Milestone nextStone = milestones.get(i);
			
			// We got to apply this guys include criteria.
			int time;
			if (KTSMilestoneInclude.LiveOnly.equals(nextStone.getInclude())) {
				time = liveTime;
			}
			else if (KTSMilestoneInclude.HoldOnly.equals(nextStone.getInclude())) {
				// Hold time is total non-bumped time minus live time. For example, 300000 - 120000
				// = 180000 ms.
				time = nonBumpedTime - liveTime;
			}
			else if (KTSMilestoneInclude.TotalTime.equals(nextStone.getInclude())) {
				time = nonBumpedTime;
			}
			else
				throw new IllegalArgumentException(
						"Cannot perform milestone calculation on include: " + nextStone.getInclude());
			
			// Check if this is a match.
			if (time >= nextStone.getMilliSeconds())
				lastStone = nextStone;
		}
		
		return lastStone;
	}
	
	private int getTotalNonBumpedTime(KTSDocket docket, long now) {
		// Get the total non bumped time.
		// 	This consists of all the non bumped time plus whatever time there is in the current state.
		int time = docket.getNonBumpedTime();
		// Adds the time spent in the current state since the last event.
		if (docket.getLastEvent() != null)
			time += now - docket.getLastEvent().getTime();
		return time;
	}
	
	private int getTotalLiveTime(KTSDocket docket, long now) {
		// Get the total live time.
		// 	This consists of all the live time plus whatever time there is in the Live state.
		int time = docket.getLiveTime();
		// Time in the current state counts as live only while the docket is Live.
		if (KTSDocketState.Live.equals(docket.getDocketState()) &&
				docket.getLastEvent() != null)
			time += now - docket.getLastEvent().getTime();
		return time;
	}
	
	public Milestone getMilestoneForDocket(KTSDocket docket) {
		// Returns null for dockets that have been bumped, and for dockets not yet assigned a
		// milestone.
		synchronized (docketMilestones) {
			return docketMilestones.get(docket);
		}
	}
	
	/* ==========================================================================================
	 * Event Listener Impl 
	 * ========================================================================================== */
	@Override
	public void docketStateChanged(KTSDocketStateEvent event) {
		// If the docket is null then we dont really care.
		if (event.getDocket() == null)
			return;
		
		// A bump removes the docket. Any other state change resets its milestone to null, so it is
		// recalculated from the first milestone on the next tick.
		if (event.getToState().equals(KTSDocketState.Bump)) {
			synchronized (docketMilestones) {
				docketMilestones.remove(event.getDocket());
			}
		} else {
			// Just add them as unassigned milestones... these will be assigned
			// at the next milestone update.
			synchronized (docketMilestones) {
				docketMilestones.put(event.getDocket(), null);
			}
		}
	}
	
	public List<Milestone> getMilestones() {
		// Callers get a read-only view of the sorted milestones.
		return Collections.unmodifiableList(this.milestones);
	}
}
