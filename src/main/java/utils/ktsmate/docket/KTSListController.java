package utils.ktsmate.docket;

import ca.odell.glazedlists.EventList;

import java.util.List;

import ordermate.database.hardware.physical.kts.KTSDocketState;

/**
 * The Controller used to serve KTSDocuments to KTSViews. Implementing classes can
 * perform any querying or persistence lookups required in order to serve them.
 * 
 *
 */
public interface KTSListController {
	
	/**
	 * Get the EventList of dockets for a particular state.
	 * 
	 * @param state
	 * @return
	 */
	public EventList<KTSDocket> getDocketList(KTSDocketState state);
	
	/**
	 * Moving docket from one state to another, adding it to the list
	 * at the correct index.
	 * 
	 * @param docket the docket to change
	 * @param newState the new state to change to
	 */
	public void changeDocketState(KTSDocket docket, KTSDocketState newState, int position);

	/**
	 * Add a new docket to the KTS
	 */
	public void addDocket(KTSDocket docket);
	
	/**
	 * Bulk move of dockets.
	 * 
	 * @param list
	 * @param newState
	 * @param position
	 */
	public void moveDockets(List<KTSDocket> list, KTSDocketState newState, int position);
	
	/**
	 * Add a listener thats listens for state change events on dockets.
	 * 
	 * @param listener
	 */
	public void addDocketStateListener(KTSDocketStateListener listener);
	
	/**
	 * Stops state change events from reaching a listener added with addDocketStateListener.
	 */
	public void removeDocketStateListener(KTSDocketStateListener listener);
}
