// Stand-in for the platform's FTP download helper: fetches a file from the FTP service of the first
// app_server of the settings (commons-net client, anonymous login).
package ordermate.misc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;

public class FTPHelper {

    /** The port the server's FTP service listens on. */
    public static final int FTP_PORT = 2121;

    /** Downloads the server's remote file to the local path; false when the server refuses it. */
    public static boolean downloadFile(String remotePath, String localPath) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect(PersistenceManager.firstServer(), FTP_PORT);
        try {
            if (!ftp.login("anonymous", "ktsmate@")) {
                OrderMate.LOG.warn("FTP login refused: " + ftp.getReplyString());
                return false;
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            boolean done;
            try (OutputStream out = new FileOutputStream(localPath)) {
                done = ftp.retrieveFile(remotePath, out);
            }
            ftp.logout();
            return done;
        } finally {
            ftp.disconnect();
        }
    }
}
