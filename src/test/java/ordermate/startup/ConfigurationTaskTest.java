package ordermate.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import au.com.ordermate.configuration.Config;

public class ConfigurationTaskTest {

    /** The working directory of the tests is target/test-run. */
    @Test
    public void shippedSettingsFileHoldsWhatStartupReads() throws Exception {
        new ConfigurationTask("../../KTSMateConfig.ini").runLocal();
        assertEquals(Arrays.asList("127.0.0.1"), Config.getStringListValue("app_server"));
        assertNotNull(Config.getStringValue("look_and_feel"));
        // Each throws on a malformed value.
        Config.getIntValue("scale");
        Config.getColorValue("toggle_color");
    }

    @Test
    public void readsKeysSkipsCommentsAndReplacesEarlierSettings() throws Exception {
        File ini = File.createTempFile("settings", ".ini");
        ini.deleteOnExit();
        Files.write(ini.toPath(), Arrays.asList("[display]", "; scale=9", "# debug=false",
                " scale = 4 ", "app_server=10.0.0.1, ,10.0.0.2", "toggle_color=#3C8D2F", "bgColor=", "debug=true"));
        new ConfigurationTask(ini.getPath()).runLocal();
        assertEquals(4, Config.getIntValue("scale"));
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), Config.getStringListValue("app_server"));
        assertEquals(new Color(0x3C, 0x8D, 0x2F), Config.getColorValue("toggle_color"));
        assertNull(Config.getColorValue("bgColor"));
        assertTrue(Config.isDebuging());

        Files.write(ini.toPath(), Arrays.asList("scale=2"));
        new ConfigurationTask(ini.getPath()).runLocal();
        assertFalse(Config.isDebuging());
        assertTrue(Config.getStringListValue("app_server").isEmpty());
    }

    @Test
    public void missingFileIsFatal() throws Exception {
        ConfigurationTask task = new ConfigurationTask("no-such-settings.ini");
        try {
            task.runLocal();
            fail();
        } catch (OrderMateSetupException ex) {
            assertTrue(ex.isFatal());
            assertEquals(task, ex.getFailedTask());
        }
        assertFalse(task.hasRun());
    }
}
