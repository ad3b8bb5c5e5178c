/*
 * Accepts dockets sent in for printing, turns each SalesAccountDocket into a KTSDocket on the
 * local list controller, and reports job progress back to the sender over RMI. doPrint records the
 * sender's NotificationDetails in notifyMap and queues the docket on a Gateway that uses this
 * object as both processor and notifier. The gateway then calls processIncoming to build and add
 * the KTSDocket. It calls notifyProcess to send complete or error to the sender and drop the map
 * entry. A sound set on the local printer plays after each docket is added.
 */
package utils.ktsmate.docket;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.gateway.Gateway;
import au.com.ordermate.gateway.GatewayNotifier;
import au.com.ordermate.gateway.GatewayProcessor;
import au.com.ordermate.networkio.IONotification;
import au.com.ordermate.networkio.NotificationDetails;
import au.com.ordermate.persistence.PersistentSession;
import au.com.ordermate.simplermi.SimpleRMI;
import au.com.ordermate.util.StringUtils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import ordermate.OrderMate;
import ordermate.audio.AudioUtils;
import ordermate.database.docket.AbstractDocket;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.hardware.physical.kts.KTSProperty;
import ordermate.database.hardware.physical.kts.KTSPropertyType;

import utils.ktsmate.KTSMate;

/**
 * IncomingDocketBay
 * 
 * This class is responsible for processing docket requests received from other parts of the system.
 * 
 */
public class IncomingDocketBay implements GatewayNotifier<SalesAccountDocket>, GatewayProcessor<SalesAccountDocket> {
	/**
	 * Exceptions from addDocket make processIncoming return false. A sound that cannot be played
	 * is only logged, since the docket is already on this controller.
	 */
	private final DefaultKTSListController myController;
	/**
	 * Built with this object as both processor and notifier, so queued dockets come back through
	 * processIncoming and notifyProcess.
	 */
	private final Gateway<SalesAccountDocket> gateway;
	
	private String audioUrl = null; // optional audio component.
	
	/**
	 * Holds each queued docket's sender details from doPrint until notifyProcess reports the
	 * outcome; it is a synchronized map because both doPrint and the gateway callbacks update it.
	 */
	private final Map<SalesAccountDocket, NotificationDetails> notifyMap;
	
	public IncomingDocketBay(DefaultKTSListController controller) {
		this.myController = controller;
		this.notifyMap = Collections.synchronizedMap(new HashMap<SalesAccountDocket, NotificationDetails>());
		this.gateway = new Gateway<>(this, this);
		this.gateway.startService();

		// Each Sound property overwrites audioUrl, so the last one wins; e.g. values "a.wav" then
		// "" leave audioUrl null, since an empty value is turned into null.
		for (KTSProperty property : KTSMate.getLocalPrinter().getKtsProperties()) {
			if (KTSPropertyType.Sound.equals(property.getType())) {
				audioUrl = property.getValue();
				if (StringUtils.isEmpty(audioUrl)) {
					audioUrl = null;
				}
			}
		}
	}
	
	/**
	 * Handle receiving a print request.
	 * 
	 * @param docket
	 * @param notifyDetails
	 */
	public void doPrint(final AbstractDocket docket, final NotificationDetails notifyDetails) {
		if (docket instanceof SalesAccountDocket) {
			// The details are registered before queueing so that notifyProcess can find them even
			// if the gateway handles the docket before putIntoQueue returns. Other AbstractDocket
			// types are ignored, and no notification is sent for them.
			notifyMap.put((SalesAccountDocket)docket, notifyDetails);
			try {
				boolean wentIn = gateway.putIntoQueue((SalesAccountDocket)docket);
				// A rejected put removes the map entry and reports an error to the sender at once.
				if (!wentIn) {
					notifyMap.remove(docket);
					notifyError(notifyDetails);
				} else {
					notifyStarted(notifyDetails);
				}
			} catch (Exception ex) {
				OrderMate.LOG.error("Error putting docket into queue "+docket, ex);
				notifyMap.remove(docket);
				notifyError(notifyDetails);
			}
		}
	}
	
	/**
	 * We received a notification that the document was processed. If there was a notification keyed to it, send that through.
	 * 
	 * @param processedValue
	 * @param processSuccessful
	 */
	@Override
	public void notifyProcess(final SalesAccountDocket processedValue, final boolean processSuccessful) {
		// A docket queued with null details has no usable entry, so nothing is sent for it; the
		// entry is removed in every case.
		NotificationDetails details = notifyMap.get(processedValue);
		
		if (details != null) {
			if (processSuccessful) {
				notifyComplete(details);
			} else {
				notifyError(details);
			}
		}
		
		notifyMap.remove(processedValue);
	}
	
	/**
	 * Process the incoming document into a KTSDocket.
	 * 
	 * @param toProcess
	 */
	@Override
	public final boolean processIncoming(final SalesAccountDocket toProcess) {
		// The docket is passed to a new PersistentSession in a one-element list before the
		// KTSDocket is built from it.
		List<SalesAccountDocket> list = new ArrayList<>(1);
		list.add(toProcess);
		new PersistentSession(list);
		final KTSDocket newDocket = new KTSDocket(toProcess);
		// We've got it initialised so null so the memory is clear now.
		//
		toProcess.setXml(null);
		
		// if the docket has requested a particular state, always use that
		// state.
		//
		if (toProcess.getInitialState() != null) {
			newDocket.setDocketState(toProcess.getInitialState());
		} else {
			newDocket.setDocketState(KTSDocketState.Live);
		}
		
		try {
			this.myController.addDocket(newDocket);
			
			// The sound is tried only after the docket is added. Its inner catch keeps a playback
			// failure from reaching the outer catch and turning the result to false.
			if (audioUrl != null) {
				try {
					AudioInputStream stream = AudioUtils.getStreamFromUrl(audioUrl);
					AudioUtils.playClip(stream);
				} catch (Exception ex) {
					OrderMate.LOG.error("Cannot play the docket sound " + audioUrl, ex);
				}
			}
			
			return true;
		} catch (Exception ex) {
			OrderMate.LOG.error("Cannot add docket to controller:", ex);
			return false;
		}
	}
	
	/**
	 * Looks up the sender's IONotification through SimpleRMI, using the host, RMI name and port
	 * held in the details. A failed lookup is logged and returns null.
	 */
	private IONotification connectNotification(final NotificationDetails details) {
		IONotification notify = null;
		try {
			// attempt to connect
			notify = (IONotification)SimpleRMI.getObject(details.getNotifyHost(), details.getRMIName(), details.getNotifyPort());
		} catch (NotBoundException e) {
			OrderMateLog.LOG.error("KTS Docket process couldn't report back to IONotification: " + details, e);
		} catch (RemoteException e) {
			OrderMateLog.LOG.error("KTS Docket process couldn't report back to IONotification: " + details, e);
		}

		return notify;
	}
	
	/**
	 * Returns true when details are null, and false when the lookup or the remote jobError call
	 * fails; notifyComplete and notifyStarted follow the same pattern.
	 */
	private boolean notifyError(final NotificationDetails details) {
		if (details == null) { return true; }
		
		IONotification notify = connectNotification(details);
		boolean notified = false;
		if (notify != null) {
			try {
				notify.jobError(details.getJobID());
				notified = true;
			} catch (RemoteException ex) {
				OrderMateLog.LOG.warn("Problem notification of error on remote.", ex);
			}
		}
		
		return notified;
	}
	
	private boolean notifyComplete(final NotificationDetails details) {
		if (details == null) { return true; }
		
		IONotification notify = connectNotification(details);
		boolean notified = false;
		if (notify != null) {
			try {
				notify.jobComplete(details.getJobID());
				notified = true;
			} catch (RemoteException ex) {
				OrderMateLog.LOG.warn("Problem notification of job complete on remote.", ex);
			}
		}
		
		return notified;
	}
	
	private boolean notifyStarted(final NotificationDetails details) {
		if (details == null) { return true; }
		
		IONotification notify = connectNotification(details);
		boolean notified = false;
		if (notify != null) {
			try {
				notify.jobStarted(details.getJobID());
				notified = true;
			} catch (RemoteException ex) {
				OrderMateLog.LOG.warn("Problem notification of job started on remote.", ex);
			}
		}
		
		return notified;
	}
}
