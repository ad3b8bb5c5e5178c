package utils.ktsmate.docket;

/**
 * Registered through KTSListController.addDocketStateListener and called on every state change.
 */
public interface KTSDocketStateListener {

	/**
	 * Change event on a docket
	 */
	public void docketStateChanged(KTSDocketStateEvent event);
}
