/*
 * Checks that the web dependency task unpacks the web app, including its theme stylesheet, when
 * the app folder is missing, and that a later run with the folder in place leaves the zip absent.
 * The folder is deleted in reverse path order, so each directory's contents go before the
 * directory itself.
 */
package utils.ktsmate.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;
import utils.ktsmate.KTSMate;

public class KTSWebDependenciesTaskTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void theFirstStartDownloadsAndUnpacksTheWebAppALaterStartFindsIt() throws Exception {
        File webapp = new File(KTSMate.getLocalPrinter().getWebAppLocation());
        File theme = new File(webapp, "VAADIN/themes/tpx/styles.css");
        File zip = new File("C:/temp/tpxwebapp.zip");
        if (webapp.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(webapp.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        zip.delete();
        new KTSWebDependenciesTask().runLocal();
        assertTrue(theme.isFile());

        // The zip is deleted before the second run, so any zip found afterwards counts as a new
        // download.
        zip.delete();
        new KTSWebDependenciesTask().runLocal();
        assertFalse("fetched again", zip.exists());
        assertTrue(theme.isFile());
    }
}
