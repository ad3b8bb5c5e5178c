// Stand-in for the platform's process helper: starts Java Web Start on a JNLP address and does not
// wait for it. Without a javaws command on this machine it only logs that it cannot.
package au.com.ordermate.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.OrderMate;

public class ProcessUtil {

    /** workingDirectory null: the current one. */
    public static void execJavaWSProcessImmediately(String jnlpUrl, File workingDirectory) throws IOException {
        File javaws = findJavaws();
        if (javaws == null) {
            OrderMate.LOG.warn("Cannot start " + jnlpUrl + ": there is no javaws command on this machine");
            return;
        }
        new ProcessBuilder(javaws.getPath(), jnlpUrl).directory(workingDirectory).inheritIO().start();
    }

    /** javaws of the running Java, else the first one on the PATH. */
    private static File findJavaws() {
        List<String> dirs = new ArrayList<String>();
        dirs.add(System.getProperty("java.home") + File.separator + "bin");
        dirs.addAll(Arrays.asList(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)));
        for (String dir : dirs) {
            for (String name : new String[]{"javaws", "javaws.exe"}) {
                File candidate = new File(dir, name);
                if (candidate.canExecute()) {
                    return candidate;
                }
            }
        }
        return null;
    }
}
