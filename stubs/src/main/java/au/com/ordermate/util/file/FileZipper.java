// Stand-in for the platform's zip helper: unpacks an archive into a folder.
package au.com.ordermate.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ordermate.OrderMate;

public class FileZipper {

    /** Extracts every entry of the zip file under the output folder; false when that fails. */
    public boolean unzipIt(String zipFile, String outputFolder) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File target = new File(outputFolder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException ex) {
            OrderMate.LOG.error("Cannot unzip " + zipFile, ex);
            return false;
        }
    }
}
