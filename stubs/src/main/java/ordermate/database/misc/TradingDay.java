// Stand-in for the platform's trading day: a row of TRADINGDAY; the newest active one is current.
package ordermate.database.misc;

import java.util.Calendar;
import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;

public class TradingDay extends PersistentObject {

    public static final Props Properties = new Props();

    public Props getProperties() {
        return Properties;
    }

    public static TradingDay getCurrentTradingDay() {
        return SystemCurrentInfo.getCurrentTradingDay();
    }

    /** The first moment after from whose time of day is that of changeDayTime. */
    public static Date getChangeOfDayTime(Date from, Date changeDayTime) {
        Calendar change = Calendar.getInstance();
        change.setTime(changeDayTime);
        Calendar next = Calendar.getInstance();
        next.setTime(from);
        next.set(Calendar.HOUR_OF_DAY, change.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, change.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, change.get(Calendar.SECOND));
        next.set(Calendar.MILLISECOND, 0);
        if (!next.getTime().after(from)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTime();
    }
}
