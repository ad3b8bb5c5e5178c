/*
 * Saves timing statistics for a KTSDocket as a KTSDocketData record, acting as the processor for
 * DocketDataMonitor's gateway. processIncoming finds or creates the record linked to the docket's
 * SalesAccountDocket, fills it from a snapshot of the docket and saves it. Returning false makes
 * the monitor keep the docket in its retry set.
 */
package utils.ktsmate.docket.data;

import au.com.ordermate.gateway.GatewayProcessor;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.physical.kts.KTSDocketData;
import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;

/**
 * KTSDocketDataProcessor
 * 
 *
 */
public class KTSDocketDataProcessor implements GatewayProcessor<KTSDocket> {

	@Override
	public boolean processIncoming(KTSDocket toProcess) {
		KTSDocketData data = null;
		try {
			SalesAccountDocket docket = toProcess.getSalesAccountDocket();
			// A docket whose sales docket is gone returns true, so the monitor drops it from its
			// retry set rather than retrying it.
			if (docket == null) {
				OrderMate.LOG.warn("Cannot get KTS Data, no longer exists for " + toProcess.getId());
				return true;
			}
			data = PersistenceManager.getObject(
					KTSDocketData.class,
					Query.select(KTSDocketData.class).equals(KTSDocketData.Properties.SALES_ACCOUNT_DOCKET, docket)
							.limit(1).toString(), null);
		} catch (Exception ex) {
			OrderMate.LOG.warn("Cannot get KTS Data, retrying.", ex);
			return false;
		}
		// If no record exists for this sales docket, a new one is created for the local printer.
		if (data == null) {
			data = new KTSDocketData(KTSMate.getLocalPrinter(), toProcess.getSalesAccountDocket());
		}
		try {
			fillData(toProcess, data);
		} catch (Exception ex) {
			OrderMate.LOG.warn("Couldn't fill in the docketData.", ex);
			return false;
		}
		try {
			data.save();
		} catch (Exception ex) {
			OrderMate.LOG.warn("Couldn't save the docketdata.", ex);
			return false;
		}
		
		return true;
	}

	public void fillData(KTSDocket docket, KTSDocketData data) throws Exception {
		KTSDocketState state;
		List<KTSDocketEvent> eventList;
		/* Lock the incoming docket to get its data*/
		synchronized(docket){
			state = docket.getDocketState();
			data.setInitialTime(docket.getInitialTime());
			data.setTimeLive(docket.getLiveTime());
			data.setTimeHold(docket.getHoldTime());
			eventList = new ArrayList<KTSDocketEvent>(docket.getEvents());
		}
		
		data.setWentLive(countEvents(KTSDocketState.Live, eventList));
		data.setWentHold(countEvents(KTSDocketState.Hold, eventList));
		data.setWentBump(countEvents(KTSDocketState.Bump, eventList));
		data.setState(state);
		data.setKtsId(docket.getId());
	}
	
	private int countEvents(KTSDocketState state, List<KTSDocketEvent> events){
		int count = 0;
		// consecutive events with the same state are counted once
		KTSDocketState lastState = null;
		
		// E.g. the events Live, Hold, Hold, Live give a Live count of 2 and a Hold count of 1.
		for(KTSDocketEvent event : events){
			if(lastState != event.getState() && state.equals(event.getState())){
				count++;
			}
			lastState = event.getState();
		}
		return count;
	}
}
