package zennerex.guikit.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zennerex.guikit.ScreenResource;

/** Dialogs called off the event thread, as startup calls them: each shows its own title and returns the answer. */
public class DialogsTest {

    @Test(timeout = 30000)
    public void eachFormShowsItsTitleAndReturnsTheAnswer() throws Exception {
        assertTrue(answer(() -> Dialogs.displayChoiceDialog("<html>Cannot reach the server</html>", "Continue startup?", "Yes", "No", true),
                "Continue startup?", true));
        assertFalse(answer(() -> Dialogs.displayChoiceDialog("Exit?", "<html>Do you really wish to exit?</html>", true), "Exit?", false));
        answer(() -> {
            Dialogs.displayOkDialog("<html>Bad docket file</html>", "Error loading dockets");
            return null;
        }, "Error loading dockets", true);
    }

    /** Runs the call on a worker, then answers the dialog it shows through its nav bar's ok or cancel. */
    private static <T> T answer(Callable<T> call, String title, boolean ok) throws Exception {
        FutureTask<T> shown = new FutureTask<T>(call);
        new Thread(shown).start();
        JDialog[] dialog = new JDialog[1];
        while (dialog[0] == null || !dialog[0].isShowing()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> dialog[0] = ScreenResource.isDialogShowing() ? ScreenResource.getDialogs().iterator().next() : null);
        }
        assertEquals(title, dialog[0].getTitle());
        PopupWindow popup = (PopupWindow) dialog[0].getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> (ok ? popup.getNavBar().ok : popup.getNavBar().cancel).emit());
        return shown.get();
    }
}
