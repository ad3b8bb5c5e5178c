package utils.ktsmate.gui.milestones;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import ordermate.database.hardware.physical.kts.KTSDocketState;

/**
 * Registers {@link KTSMilestoneMonitor}s to their relevant 
 * {@link KTSDocketState}.
 */
public class KTSMilestoneMonitorPool 
{
	/**
	 * Keyed by docket state, with at most one monitor per state.
	 */
	private final Map<KTSDocketState,KTSMilestoneMonitor> pool;
	
	private static final KTSMilestoneMonitorPool instance = new KTSMilestoneMonitorPool();
	private KTSMilestoneMonitorPool()
	{
		this.pool = new ConcurrentHashMap<KTSDocketState, KTSMilestoneMonitor>();
		
		// Register a repeating update to regularly check the milestones and
		// then update anything that is required (ie show milestone borders and
		// flashing next page icons).
		Timer t = new Timer();
		// Starting after 1000 ms, every registered monitor is re-rendered once a second on this
		// timer's thread. Highlights are redrawn separately every 500 ms.
		t.schedule(new TimerTask()
		{
			
			@Override
			public void run()
			{
				for (KTSMilestoneMonitor monitor: pool.values())
				{
					monitor.renderMilestones();
				}
			}
			
		}, 1000,1000);
	}
	
	public static final KTSMilestoneMonitorPool getInstance ()
	{
		return instance;
	}
	
	/**
	 * get the relevant {@link KTSMilestoneMonitor} for the supplied 
	 * {@link KTSDocketState}. If there is no monitor registered for the state
	 * <code>null</code> is returned.	
	 * @param state
	 * @return the registered monitor, or <code>null</code>
	 */
	public KTSMilestoneMonitor getMonitorFor (KTSDocketState state)
	{
		return this.pool.get(state);
	}

	
	/**
	 * Registers the supplied {@link KTSMilestoneMonitor} to monitor milestones
	 * for the indicated {@link KTSDocketState}. 
	 * 
	 * @param state
	 * @param monitor
	 * @throws IllegalStateException if a monitor is already registered for that
	 * 		state.
	 */
	public void registerMonitorFor (KTSDocketState state, KTSMilestoneMonitor monitor)
	{
		// A second registration for the same state throws rather than replacing the first monitor.
		if (this.pool.containsKey(state))
		{
			throw new IllegalStateException("Cannot set a milestonesMonitor more than once.");
		}
		
		this.pool.put(state,monitor);
	}
	
}
