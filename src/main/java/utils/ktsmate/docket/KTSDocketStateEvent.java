/*
 * Holds one docket moving from one state to another: the docket plus its old and new states. All
 * three fields are set once in the constructor and are only read after that.
 */
package utils.ktsmate.docket;

import ordermate.database.hardware.physical.kts.KTSDocketState;

public class KTSDocketStateEvent {
	private final KTSDocket docket;
	private final KTSDocketState fromState;
	private final KTSDocketState toState;
	
	public KTSDocketStateEvent(KTSDocket theDocket, KTSDocketState theFromState, KTSDocketState theToState) {
		this.docket = theDocket;
		this.fromState = theFromState;
		this.toState = theToState;
	}

	public KTSDocket getDocket() {
		return docket;
	}

	public KTSDocketState getFromState() {
		return fromState;
	}

	public KTSDocketState getToState() {
		return toState;
	}


	
}
