package utils.ktsmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import org.junit.Test;

import au.com.ordermate.simplermi.SimpleRMI;
import standin.TestServer;

/** KTSMate.main runs its whole startup against the server. */
public class KTSMateStartupTest {

    @Test
    public void mainStartsTheDisplayAndSharesItsPrinter() throws Exception {
        TestServer.start();
        // the program reads its settings from the working directory
        Files.copy(new File("../../KTSMateConfig.ini").toPath(), new File("KTSMateConfig.ini").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        KTSMate.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> assertTrue(KTSMate.getFrame().isShowing()));
        assertTrue(SimpleRMI.isInitialized());
        assertEquals(Integer.valueOf(SimpleRMI.getSharePort()), KTSMate.getLocalPrinter().getRmiPort());
    }
}
