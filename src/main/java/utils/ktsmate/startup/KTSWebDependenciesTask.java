/*
 * Startup task that installs the TPX web app into the local printer's web-app location when that
 * directory does not exist yet. It downloads a zip through FTPHelper into C:/temp, creates the
 * install directory, and unzips the archive into it. Every failure is logged and swallowed, and
 * downloadAndExtractWebFace returns true on every path, so startup continues without the web app.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.file.FileZipper;

import java.io.File;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.misc.FTPHelper;

import org.eclipse.jetty.util.IO;

import utils.ktsmate.KTSMate;

public class KTSWebDependenciesTask extends AbstractTask {

    @Override
    public String getName() {
        return "KTS Web Dependencies Download Task";
    }

    @Override
    protected void performTask() throws Exception {
        downloadAndExtractWebFace();
        emitProgress();
    }

    private void checkAndMakeTempDir() {
        // create the temp directory if it doesn't exist
        File tempDir = new File("C:/temp");
        if (tempDir.exists()) {
            return;
        } else {

            tempDir.mkdirs();

        }
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }

    private boolean downloadAndExtractWebFace() {

        String productInstallPath = getInstallPath();
        try {
            // skip the download if the webapp directory already exists
            File installDir = new File(productInstallPath);
            // Only the directory's existence is checked, so an empty or partly filled directory
            // also skips the download.
            if (installDir.exists()) {
                OrderMate.LOG.info("Directory already exists :)");
                return true;
            }

            OrderMate.LOG.info("Trying to download Webapp");

            checkAndMakeTempDir();

            boolean result = FTPHelper.downloadFile("/Scripts/TPXWebFaceScript/tpxwebapp.zip", "C:/temp/tpxwebapp.zip");

            if (!result) {
                OrderMate.LOG.warn("Could not download WebApp");
                return true;
            }

            OrderMate.LOG.info("Trying to extract file : " + productInstallPath + " to webapp");

            // mkdirs returns false when the directory cannot be created, which also ends the
            // install.
            result = installDir.mkdirs();

            if (!result) {
                OrderMate.LOG.warn("Could not create path for WebApp");
                return true;
            }

            // Extracts into the newly created directory; a false result means the extraction did
            // not complete.
            boolean unzipped = new FileZipper()
                    .unzipIt("C:/temp/tpxwebapp.zip", productInstallPath);

            if (!unzipped) {
                // Removed again, since an existing install directory counts as installed.
                IO.delete(installDir);
                OrderMate.LOG.warn("Failed to unzip tpxwebapp.zip to " + productInstallPath + "! Could not install webapp");
                return true;
            }

            OrderMate.LOG.info("KTSWebDependenciesTask: Successfully unpacked Webapp to Webapp directory.");

        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, so a failed install never fails this
            // task.
            OrderMate.LOG.error(e.getMessage(), e);
            return true;
        }

        return true;
    }

    private String getInstallPath() {

        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        return printer.getWebAppLocation();

    }
}
