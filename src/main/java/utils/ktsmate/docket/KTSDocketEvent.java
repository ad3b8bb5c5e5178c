package utils.ktsmate.docket;

import au.com.ordermate.persistence.PropertiedObject;

import java.io.Serializable;

import ordermate.database.hardware.physical.kts.KTSDocketState;

/**
 * Simple object to encapsulate state change events for a docket. Also used to give a guide
 * to the when a docket last changed state.
 *
 */
public class KTSDocketEvent implements Serializable, PropertiedObject {
	
	/**
	 * One shared descriptor set serves every event instance.
	 */
	public static final Props Properties = new Props();
	
	public static class Props extends PropertiedObject.Props {
		public Property<Long> TIME;
		public Property<KTSDocketState> STATE;
	}
	
	private long time;
	private KTSDocketState state;

	protected void setTime(long time) {
		this.time = time;
	}

	protected void setState(KTSDocketState state) {
		this.state = state;
	}
	
	/**
	 * Leaves time at 0 and state null until the protected setters fill them. Use the two-argument
	 * constructor instead.
	 */
	@Deprecated
	public KTSDocketEvent() {}
	
	public KTSDocketEvent(final long theTime, final KTSDocketState newState) {
		this.time = theTime;
		this.state = newState;
	}
	
	public final long getTime() {
		return time;
	}
	
	public final KTSDocketState getState() {
		return state;
	}

	@Override
	public Props getProperties() {
		return Properties;
	}

	@Override
	public <T> T getPropertyValue(Property<T> prop) {
		return PropertiedObject.PropsHelper.getPropertyValue(this, prop);
	}
}
