/*
 * Checks EnsurePrinterAvailableTask against the test server: that it finds the printer seeded for
 * this machine, and that it throws once that printer is made inactive.
 */
package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PersistenceManager;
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
        // NUM_RETRIES and DELAY are set to one retry with a delay of 10, so the failing check ends
        // quickly.
        EnsurePrinterAvailableTask task = new EnsurePrinterAvailableTask();
        set(task, "NUM_RETRIES", 1);
        set(task, "DELAY", 10L);
        Long id = KTSMate.getLocalPrinter().getID();
        // Deactivating the row and refreshing leaves KTSMate with no local printer, which the next
        // assert confirms.
        PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET ACTIVE = FALSE WHERE ID = ?", id);
        try {
            KTSMate.refreshPrinter();
            assertNull(KTSMate.getLocalPrinter());
            task.runLocal();
            fail("No printer, yet the check passed");
        } catch (IllegalArgumentException expected) {
            // reported after the retries
        } finally {
            // The printer is switched back on and refreshed even on failure, so other tests still
            // find it.
            PersistenceManager.execute("UPDATE KTSDOCKETPRINTER SET ACTIVE = TRUE WHERE ID = ?", id);
            KTSMate.refreshPrinter();
        }
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
     * setAccessible lets private fields be written.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
