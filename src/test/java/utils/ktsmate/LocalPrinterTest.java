package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSShowTime;
import standin.TestServer;
import utils.ktsmate.startup.EnsurePrinterAvailableTask;

public class LocalPrinterTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void findsTheSeededPrinterOfThisMachine() throws Exception {
        new EnsurePrinterAvailableTask().runLocal();
        assertEquals("Kitchen", KTSMate.getLocalPrinter().getLabel());
    }

    @Test
    public void reportsThatNoPrinterIsThere() throws Exception {
        Long id = KTSMate.getLocalPrinter().getID();
        PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET ACTIVE = FALSE WHERE ID = ?", id);
        try {
            KTSMate.refreshPrinter();
            assertNull(KTSMate.getLocalPrinter());
            EnsurePrinterAvailableTask task = new EnsurePrinterAvailableTask();
            set(task, "NUM_RETRIES", 1);
            set(task, "DELAY", 10L);
            task.runLocal();
            fail("No printer, yet the check passed");
        } catch (IllegalArgumentException expected) {
            // reported after the retries
        } finally {
            PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET ACTIVE = TRUE WHERE ID = ?", id);
            KTSMate.refreshPrinter();
        }
    }

    @Test
    public void savedSettingsAreReadBackFromTheDatabase() {
        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        int rows = printer.getNumRows();
        FontAttributes header = printer.getHeaderAttributes();
        Color completed = printer.getCompletedColour();
        KTSShowTime showTime = printer.getShowTime();
        try {
            printer.setNumRows(rows + 1);
            printer.setHeaderAttributes(new FontAttributes("Serif", Font.ITALIC, 21));
            printer.setCompletedColour(Color.MAGENTA);
            printer.setShowTime(KTSShowTime.Combined);
            printer.save();
            PersistenceManager.dropConnection();
            KTSMate.refreshPrinter();

            KTSDocketPrinter reread = KTSMate.getLocalPrinter();
            assertNotSame(printer, reread);
            assertEquals(rows + 1, reread.getNumRows());
            assertEquals(new Font("Serif", Font.ITALIC, 21), reread.getHeaderAttributes().generateFont());
            assertEquals(Color.MAGENTA, reread.getCompletedColour());
            assertEquals(KTSShowTime.Combined, reread.getShowTime());
        } finally {
            printer.setNumRows(rows);
            printer.setHeaderAttributes(header);
            printer.setCompletedColour(completed);
            printer.setShowTime(showTime);
            printer.save();
            KTSMate.refreshPrinter();
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
