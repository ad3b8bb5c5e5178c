// Stand-in for the platform's date and time helpers.
package au.com.ordermate.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class DateTimeUtils {

    /** Sets the calendar to the start of its day. */
    public static void clearTimePart(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static boolean dateIsToday(Date date) {
        return DateUtils.isSameDay(date, new Date());
    }

    /** The day of date at the time of day of time. */
    public static Date combineDateAndTime(Date date, Date time) {
        Calendar combined = Calendar.getInstance();
        combined.setTime(date);
        Calendar clock = Calendar.getInstance();
        clock.setTime(time);
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            combined.set(field, clock.get(field));
        }
        return combined.getTime();
    }

    /** Gives each thread its own copy of the template format. */
    public static class ThreadLocalDateFormat extends ThreadLocal<DateFormat> {

        private final DateFormat template;

        public ThreadLocalDateFormat(DateFormat template) {
            this.template = template;
        }

        @Override
        protected DateFormat initialValue() {
            return (DateFormat) template.clone();
        }
    }
}
