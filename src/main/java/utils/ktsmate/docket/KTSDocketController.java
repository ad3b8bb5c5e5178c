package utils.ktsmate.docket;

import utils.ktsmate.docket.line.KTSLine;

/**
 * Handles events related to the KTSView
 *
 * Handlers that implement this interface are events made from selecting documents and lines 
 * and hitting buttons (hold or bump) on the view.
 * 
 */
public interface KTSDocketController {
	/**
	 * Event dealing with line being tapped on the screen.
	 * 
	 * @param line the line tapped
	 */
	public void lineTapped(KTSLine line); 
	
	/**
	 * Event dealing with the hold button being tapped on the view.
	 */
	public void holdDocket();
	
	/**
	 * Event dealings with the bump button being tapped on the view. 
	 */
	public void bumpDocket();
}
