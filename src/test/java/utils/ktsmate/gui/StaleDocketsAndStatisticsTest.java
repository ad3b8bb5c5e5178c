/*
 * Exercises the docket cleaner and the statistics row kept for each docket, on a display started
 * as KTSMate starts it, with the docket data processor created. The cleaner test writes an old
 * docket file and bumps dockets. It then checks the bumped list and the docket files after a plain
 * clean, after a new trading day and after the general screen's Delete Now. The statistics test
 * moves a docket through several states, then reads its KTSDOCKETDATA row straight from the
 * database to check counts, times and identifiers.
 */
package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static utils.ktsmate.gui.FrameFixture.frame;
import static utils.ktsmate.gui.FrameFixture.onEdt;
import static utils.ktsmate.gui.FrameFixture.press;
import static utils.ktsmate.gui.FrameFixture.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.guicore.task.BasicTask;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketData;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSMateIOTest;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.configuration.KTSConfig;
import utils.ktsmate.schedule.KTSScheduleAndCleanTask;
import utils.ktsmate.startup.CreateDocketDataProcessorTask;
import zennerex.guikit.ScreenResource;

/** Cleaning stale dockets and recording docket statistics, on the display as KTSMate starts it. */
public class StaleDocketsAndStatisticsTest {

    @BeforeClass
    public static void display() throws Exception {
        PosDocketsTest.display();
        try {
            new CreateDocketDataProcessorTask().runLocal();
        } catch (IllegalStateException startedBefore) {
            // the monitor is made once a process
        }
    }

    @Test
    public void aNewTradingDayWipesBumpedDocketsTheCleanerKeepsAWeekOfFilesAndDeleteNowWipesAnyTime() throws Exception {
        // A docket file dated eight days back, older than the week of files the cleaner keeps.
        File weekOld = new File(KTSMate.getIO().getMainDir(), "-8.dkt");
        Files.write(weekOld.toPath(), new byte[1]);
        // Eight days in milliseconds: 8 × 24 × 3600 × 1000 = 691,200,000.
        weekOld.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        clean();
        KTSDocket bumped = bump(PosDocketsTest.pos.order(false));
        // With no new trading day, the bumped docket survives the clean, while the old file is
        // removed.
        clean();
        assertFalse(weekOld.exists());
        assertTrue(KTSMate.getListController().getDocketList(KTSDocketState.Bump).contains(bumped));

        // A new active trading-day row makes the next clean empty the Bump queue and delete the
        // bumped docket's file.
        PersistenceManager.execute("INSERT INTO TRADINGDAY (ACTIVE) VALUES (TRUE)");
        clean();
        assertTrue(KTSMate.getListController().getDocketList(KTSDocketState.Bump).isEmpty());
        assertFalse(new File(KTSMate.getIO().getMainDir(), bumped.getId() + ".dkt").exists());

        bump(PosDocketsTest.pos.order(false));
        // Delete Now is on the general settings screen; invokeLater lets the test thread go on to
        // wait for that screen to open.
        SwingUtilities.invokeLater(frame().getConfigDrawer().getGeneralButton()::doClick);
        waitFor(() -> KTSConfig.getCurrentConfig() != null);
        onEdt(() -> { MilestonesAndSummaryTest.button(KTSConfig.getCurrentConfig().getMainArea(), "Delete Now").doClick(); return null; });
        // Cancel closes the screen; the Bump queue is expected to be empty once it has closed.
        press(KTSCommand.Cancel);
        waitFor(() -> KTSConfig.getCurrentConfig() == null && !ScreenResource.isDialogShowing());
        assertTrue(KTSMate.getListController().getDocketList(KTSDocketState.Bump).isEmpty());
    }

    /** The docket cleaner as KTSMate's startup runs it, and as its timer runs it after each change of day. */
    private static void clean() throws Exception {
        // Runs the schedule-and-clean task, wrapped in a BasicTask, through runLocal on the test
        // thread.
        new BasicTask("Scheduling Docket Cleaner", 0, new KTSScheduleAndCleanTask()).runLocal();
    }

    private static KTSDocket bump(long account) throws Exception {
        KTSDocket docket = KTSMateIOTest.dockets(account, 1).get(0);
        KTSMateIOTest.move(account, KTSDocketState.Bump);
        return docket;
    }

    @Test
    public void eachChangeOfStateIsRecordedInTheDocketsStatistics() throws Exception {
        long account = PosDocketsTest.pos.order(false);
        KTSDocket docket = KTSMateIOTest.dockets(account, 1).get(0);
        KTSLine<?> line = docket.getSummaryLines().get(0);
        KTSMate.getListController().getControllerFor(docket).lineTapped(line);
        KTSMate.getListController().getControllerFor(docket).lineTapped(line);
        // The docket arrives Live and then goes through Hold, Live and Bump, so it goes live
        // twice, is held once and is bumped once, which gives the "2 1 1" checked below.
        for (KTSDocketState state : new KTSDocketState[]{KTSDocketState.Hold, KTSDocketState.Live, KTSDocketState.Bump}) {
            KTSMateIOTest.move(account, state);
        }
        Object[] key = {docket.getSalesAccountDocket().getID()};
        // Waits until the stored row records the Bump state before its columns are read.
        waitFor(() -> {
            KTSDocketData data = PersistenceManager.getObject(KTSDocketData.class, "SELECT * FROM KTSDOCKETDATA WHERE SALES_ACCOUNT_DOCKET = ?", key);
            return data != null && data.getState() == KTSDocketState.Bump;
        });
        // A direct JDBC query reads the row's raw columns.
        try (Connection db = DriverManager.getConnection(PersistenceManager.urlFor(PersistenceManager.firstServer()), "sa", "");
                PreparedStatement query = db.prepareStatement("SELECT WENT_LIVE, WENT_HOLD, WENT_BUMP, TIME_LIVE, TIME_HOLD, KTS_ID, PRINTER"
                        + " FROM KTSDOCKETDATA WHERE SALES_ACCOUNT_DOCKET = ?")) {
            query.setObject(1, key[0]);
            ResultSet row = query.executeQuery();
            assertTrue(row.next());
            assertEquals("2 1 1", row.getInt("WENT_LIVE") + " " + row.getInt("WENT_HOLD") + " " + row.getInt("WENT_BUMP"));
            // The live and hold times together must equal the docket's non-bumped time, and the
            // live time must be above zero.
            assertEquals(docket.getNonBumpedTime(), row.getInt("TIME_LIVE") + row.getInt("TIME_HOLD"));
            assertTrue(row.getInt("TIME_LIVE") > 0);
            assertEquals(docket.getId(), row.getInt("KTS_ID"));
            assertEquals((long) KTSMate.getLocalPrinter().getID(), row.getLong("PRINTER"));
        }
    }
}
