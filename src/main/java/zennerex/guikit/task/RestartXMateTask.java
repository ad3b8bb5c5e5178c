/*
 * Relaunches an application through Java Web Start and then ends the current JVM. Subclasses
 * supply the application name and the JNLP base name. The launch URL is built from the server
 * terminal's host address.
 */
package zennerex.guikit.task;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.ProcessUtil;

import java.net.InetAddress;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public abstract class RestartXMateTask extends AbstractTask {

    protected int getTotalSubTasks() {
        return 0;
    }

    @Override
    public String getName() {
        return "Restart " + getAppName() + " Task";
    }

    protected abstract String getAppName();

    protected abstract String getJnlp();

    protected void performTask() throws Exception {

        InetAddress serverAddress = Terminal.getServerMateTerminal().getAddress();
        final String jnlpFile = "http://" + serverAddress.getHostAddress() + "/webstart/" + getJnlp() + ".jnlp";

        OrderMate.LOG.info("Restarting " + getAppName() + " with " + jnlpFile);

        Runnable restarter = new Runnable() {
            @Override
            public void run() {
                try {
                    // A launch failure is only logged; done() is called once this thread ends.
                    ProcessUtil.execJavaWSProcessImmediately(jnlpFile, null);
                } catch (Exception ex) {
                    OrderMate.LOG.error("Could not start the " + getAppName() + " application from " + jnlpFile, ex);
                }
            }
        };

        Thread thread = new Thread(restarter);
        // The thread is non-daemon, so the launch call runs to completion rather than being cut
        // off.
        thread.setDaemon(false);
        thread.start();
        // join blocks until the launch attempt returns, so done cannot exit the JVM before the new
        // process is started.
        thread.join();

        done();
    }

    protected void done() {
        // Ends the whole JVM with status 0; subclasses may override this to change what happens
        // after the launch.
        System.exit(0);
    }
}
