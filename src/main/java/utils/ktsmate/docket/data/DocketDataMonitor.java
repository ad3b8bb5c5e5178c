package utils.ktsmate.docket.data;

import au.com.ordermate.gateway.Gateway;
import au.com.ordermate.gateway.GatewayNotifier;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketStateEvent;
import utils.ktsmate.docket.KTSDocketStateListener;
import utils.ktsmate.docket.KTSListController;

/**
 * DocketDataMonitor
 * 
 * Captures information about the timings of the docket so that we can get statistics out of it.
 * 
 */
public class DocketDataMonitor implements GatewayNotifier<KTSDocket>, KTSDocketStateListener {
	/**
	 * The first retry runs one minute after creation, then every minute (60000 ms).
	 */
	private static final int RETRY_TIME = 60000;
	private static final int PUT_TIMEOUT = 500;
	
	private static DocketDataMonitor instance;
	
	/**
	 * Only one monitor may exist, and a second call throws. The new instance is registered for
	 * state changes on the given controller.
	 */
	public static synchronized void createInstance(final KTSListController controller) {
		if (instance == null) {
			instance = new DocketDataMonitor();
			controller.addDocketStateListener(instance);
		} else {
			throw new IllegalStateException("Cannot instantiate the DocketDataMonitor more than once.");
		}
	}
	
	// members
	private Gateway<KTSDocket> myGateway;
	private Timer retryTimer;
	/**
	 * Holds dockets sent but not yet saved successfully. Guarded by synchronizing on the set
	 * itself.
	 */
	private Set<KTSDocket> retrySet;

	private DocketDataMonitor() {
		this.retrySet = new HashSet<KTSDocket>();
		this.myGateway = new Gateway<>(new KTSDocketDataProcessor(), this);
		this.myGateway.setPutTimeout(PUT_TIMEOUT);
		this.myGateway.startService();
		
		this.retryTimer = new Timer();
		this.retryTimer.schedule(new RetryQueueWorker(), RETRY_TIME, RETRY_TIME);
	}

	/**
	 * The gateway has sent us a report on the last thing we gave it to process.
	 * 
	 * @param processedValue
	 * @param processSuccessful
	 */
	@Override
	public void notifyProcess(KTSDocket processedValue, boolean processSuccessful) {
		synchronized (this.retrySet) {
			// Only success removes a docket. A failure puts it back in the set for
			// RetryQueueWorker, since a success of an earlier copy may have removed it.
			if (processSuccessful) {
				this.retrySet.remove(processedValue);
			} else {
				this.retrySet.add(processedValue);
			}
		}
	}
	
	/**
	 * A change of state happened on a docket.
	 * 
	 * @param event
	 */
	@Override
	public void docketStateChanged(KTSDocketStateEvent event) {
		// A transition to the same state is ignored and no data is written.
		if (event.getFromState() == event.getToState()) { return; }
		
		sendForProcessing(event.getDocket());
	}
	
	/**
	 * Add the docket for processing
	 * 
	 * @param docket
	 */
	private void sendForProcessing(KTSDocket docket) {
		synchronized (this.retrySet) {
			// Added before queueing, so a refused or failed put is still picked up by the retry
			// worker.
			this.retrySet.add(docket);
		}

		if (!this.myGateway.putIntoQueue(docket)) {
			notifyProcess(docket, false);
		}		
	}
	
	class RetryQueueWorker extends TimerTask {
		
		@Override
		public void run() {
			// The set is copied under the lock and resent outside it. The lock is not held while
			// putIntoQueue waits, and sendForProcessing takes it again anyway.
			final Set<KTSDocket> needToProcess;
			synchronized (retrySet) {
				if (retrySet.size() <= 0) { return; }

				// copy the set first
				needToProcess = new HashSet<KTSDocket>();
				needToProcess.addAll(retrySet);
			}

			// process them
			for (KTSDocket docket : needToProcess) {
				sendForProcessing(docket);
			}
		}
	}
	
}
