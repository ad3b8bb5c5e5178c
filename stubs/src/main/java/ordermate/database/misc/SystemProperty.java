// Stand-in for the platform's site-wide settings: the one active row of SYSTEMPROPERTY, read once.
package ordermate.database.misc;

import java.util.Date;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class SystemProperty extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<Boolean> KTS_UNHOLD_TO_END_OF_QUEUE;
        public Property<Boolean> MANUAL_CHANGE_OF_DAY;
        public Property<Date> CHANGE_DAY_TIME;
    }

    private static SystemProperty instance;

    private boolean ktsUnholdToEndOfQueue;
    private boolean manualChangeOfDay;
    private Date changeDayTime;

    public Props getProperties() {
        return Properties;
    }

    /** The settings, or null while the database holds none. */
    public static synchronized SystemProperty getInstance() {
        if (instance == null) {
            instance = PersistenceManager.getObject(SystemProperty.class,
                    "SELECT * FROM SYSTEMPROPERTY WHERE ACTIVE = TRUE ORDER BY ID LIMIT 1", null);
        }
        return instance;
    }

    /** Whether a docket taken off hold goes to the end of the live queue rather than the front. */
    public boolean isKtsUnholdToEndOfQueue() {
        return ktsUnholdToEndOfQueue;
    }

    public boolean isManualChangeOfDay() {
        return manualChangeOfDay;
    }

    /** The time of day (its date is ignored) at which the trading day changes. */
    public Date getChangeDayTime() {
        return changeDayTime;
    }
}
