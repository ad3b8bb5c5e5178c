/*
 * Startup task that detects a change of trading day and clears docket data. It stores the last
 * seen trading-day ID as a single long in currentday.kts under the KTS main directory. If the
 * stored ID differs from the current trading day, all bumped dockets are deleted. The current ID
 * is then written back, stale dockets are cleared on every run, and the system info reference is
 * refreshed. KTSScheduleAndCleanTask also runs this task directly from its timer.
 */
package utils.ktsmate.startup;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.guicore.task.AbstractTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ordermate.OrderMate;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.TradingDay;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.DefaultKTSListController;

public class DeleteStaleDocketsTask extends AbstractTask {

    private DefaultKTSListController myController;
    private static final String CURRENT_DAY_FILE = "currentday.kts";

    @Override
    protected void performTask() throws Exception {
        myController = KTSMate.getListController();
        // compare the trading day stored in currentday.kts with the current one; a changed day wipes bumped dockets

        StringBuilder cdf = new StringBuilder(KTSMate.getIO().getMainDir());
        cdf.append(CURRENT_DAY_FILE);
        File file = new File(cdf.toString());
        // Create parent directories

        file.getParentFile().mkdirs();

        // Stays false when the file is missing or cannot be read, so a first run or a read error
        // never wipes bumped dockets.
        boolean wipeBumpedDockets = false;
        Long currentId = TradingDay.getCurrentTradingDay().getID();
        if (file.exists()) {
            Long expectedId = null;
            try (FileInputStream fin = new FileInputStream(file)) {
                DataInputStream in = new DataInputStream(fin);
                expectedId = in.readLong();
                in.close();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("Unable to open file to check current day:" + file, ex);
            }
            OrderMate.LOG.info("Current ID:" + currentId + " expected:" + expectedId);
            if (expectedId != null) {
                // Example: a stored 41 and a current 42 trigger the wipe, while a stored 42 keeps
                // the bumped dockets.
                wipeBumpedDockets = !expectedId.equals(currentId);
            }
        }

        if (wipeBumpedDockets) {
            myController.deleteAllBumpedDockets();
        }

        emitProgress();

        // Overwrites the file with today's ID, so the next run compares against the current
        // trading day.
        try (FileOutputStream fout = new FileOutputStream(file)) {
            DataOutputStream out = new DataOutputStream(fout);
            out.writeLong(currentId);
            out.flush();
            out.close();
        } catch (IOException ex) {
            OrderMateLog.LOG.warn("Unable to open file to check current day:" + file, ex);
        }

        emitProgress();
        OrderMate.LOG.info("Removing dangling dockets");
        myController.clearStaleDockets();
        emitProgress();
        
        SystemCurrentInfo.refreshReference();
    }

    @Override
    public String getName() {
        return "Delete Stale Dockets";
    }
    
    @Override
    protected int getTotalSubTasks() {
        return 3;
    }

}
