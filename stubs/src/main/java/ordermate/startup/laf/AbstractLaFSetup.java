// Stand-in for the platform's look and feel set-up base: installs a look and feel on the Swing event
// thread and refreshes the windows already shown. The scale, font and toggle colour reach the look
// and feel through the UI defaults that LaFSetupTask and FontManagerUtil put before it is installed.
package ordermate.startup.laf;

import java.awt.Window;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;

public abstract class AbstractLaFSetup {

    /** Installs the look and feel; false when it could not be installed. */
    public boolean setupLaF() {
        final Exception[] failure = new Exception[1];
        Runnable install = new Runnable() {
            public void run() {
                try {
                    install();
                    for (Window window : Window.getWindows()) {
                        SwingUtilities.updateComponentTreeUI(window);
                    }
                } catch (Exception ex) {
                    failure[0] = ex;
                }
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                install.run();
            } else {
                SwingUtilities.invokeAndWait(install);
            }
        } catch (Exception ex) {
            failure[0] = ex;
        }
        if (failure[0] != null) {
            OrderMate.LOG.warn("Cannot set up the look and feel with " + getClass().getSimpleName(), failure[0]);
            return false;
        }
        return true;
    }

    /** Runs on the event thread. */
    protected abstract void install() throws Exception;
}
