package utils.ktsmate.docket;

/**
 * Interface for linking dockets to controllers.
 *
 */
public interface KTSDocketControllerVendor {
	/**
	 * Returns the controller that handles view events for this docket.
	 */
	public KTSDocketController getControllerFor(KTSDocket docket);
}
