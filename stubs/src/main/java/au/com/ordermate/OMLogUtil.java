// Stand-in for the platform's log set-up: the root logger writes to the console and to
// logs/<appName>/<identifier>.log under the working directory.
package au.com.ordermate;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class OMLogUtil {

    private static final String PATTERN = "%d{ISO8601} %-5p [%t] %m%n";

    public static Logger createRootLoggerWithParentDirectory(String appName, String identifier) {
        Logger root = Logger.getRootLogger();
        root.removeAllAppenders();
        root.setLevel(Level.INFO);
        root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
        File logFile = new File(new File("logs", appName), identifier + ".log");
        logFile.getParentFile().mkdirs();
        try {
            RollingFileAppender file = new RollingFileAppender(new PatternLayout(PATTERN), logFile.getPath(), true);
            file.setMaxFileSize("5MB");
            file.setMaxBackupIndex(3);
            root.addAppender(file);
        } catch (IOException ex) {
            root.warn("Cannot write the log file " + logFile, ex);
        }
        return root;
    }
}
