/*
 * RMI configuration task that starts with no locations, adds the configured jarname location when
 * it is non-empty, and then runs the inherited RMI setup.
 */
package utils.ktsmate.startup;

import au.com.ordermate.configuration.Config;

import ordermate.startup.ConfigureRMITask;

public class KTSConfigureRMITask extends ConfigureRMITask {

	
	public KTSConfigureRMITask() {
		super(new String[0]);
	}

	@Override
	public void performTask() throws Exception {
		String location = Config.getStringValue("jarname");
		if (location != null && location.length() > 0) {
			addLocation(location);
		}
		// after adding a new location, call super
		super.performTask();
	}

}
