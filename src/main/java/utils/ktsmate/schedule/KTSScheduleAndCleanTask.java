/*
 * Deletes stale dockets and refreshes the current system info when run by a Timer. By default it
 * then schedules a new instance of itself on a daemon Timer for ten minutes after the
 * change-of-day time computed from now, so the work repeats once per change of day. The chain
 * stops when manual change of day is enabled, or when the task is built with false, which runs the
 * work only once.
 */
package utils.ktsmate.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;

import utils.ktsmate.startup.DeleteStaleDocketsTask;

public class KTSScheduleAndCleanTask extends TimerTask {

    private boolean shouldSchedule;

    public KTSScheduleAndCleanTask(boolean shouldScheduleNextTask) {
        shouldSchedule = shouldScheduleNextTask;
    }

    public KTSScheduleAndCleanTask() {
        // schedule() uses this no-arg form, so each rescheduled task schedules its own successor.
        shouldSchedule = true;
    }

    @Override
    public void run() {
        performTask();
        if (shouldSchedule) {
            schedule();
        }
    }

    public void performTask() {
        new DeleteStaleDocketsTask().run();
        SystemCurrentInfo.refreshReference();
    }

    private void schedule() {
        if (SystemProperty.getInstance().isManualChangeOfDay()) {
            OrderMate.LOG.info("Will not schedule KTS Clean, manual change of day");
            return;
        }
        Date changeTime = TradingDay.getChangeOfDayTime(new Date(), SystemProperty.getInstance().getChangeDayTime());

        // Adjust change time to be 10 minutes later
        Calendar cal = Calendar.getInstance();
        cal.setTime(changeTime);
        cal.add(Calendar.MINUTE, 10);
        changeTime = cal.getTime();

        // A new instance is needed because a TimerTask cannot be scheduled twice; the daemon timer
        // does not keep the JVM alive.
        new Timer(true).schedule(new KTSScheduleAndCleanTask(), changeTime);
    }

}
