package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;

import zennerex.guikit.NavBar;

/**
 * Blocking touch dialogs: a title over a message, answered from their nav bar. They are
 * PopupWindows, so the Ok and Cancel keys answer them too. Callable from any thread.
 */
public class Dialogs {

    public static void displayOkDialog(String htmlMessage, String title) {
        show(title, htmlMessage, "OK", null, true);
    }

    /** Asks a question; true when the yes button (or ok) answers it. */
    public static boolean displayChoiceDialog(String message, String title, String yesText, String noText, boolean defaultYes) {
        return show(title, message, yesText, noText, defaultYes);
    }

    /** As the five-argument form with Yes and No buttons, but with the title given first. */
    public static boolean displayChoiceDialog(String title, String message, boolean defaultYes) {
        return show(title, message, "Yes", "No", defaultYes);
    }

    /** Builds and shows the dialog on the event thread; with no noText there is only the ok button. */
    private static boolean show(final String title, final String message, final String okText, final String noText,
            final boolean defaultOk) {
        final AtomicBoolean ok = new AtomicBoolean();
        Runnable dialog = new Runnable() {

            @Override
            public void run() {
                NavBar nav = new NavBar();
                JButton yes = nav.constructButton(null, okText, "okButton", nav.ok);
                JButton no = noText == null ? null : nav.constructButton(null, noText, "noButton", nav.cancel);
                if (no != null) {
                    nav.addLeft(no);
                }
                nav.addRight(yes);
                JLabel heading = new JLabel(title);
                heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize2D() * 1.5f));
                JPanel body = new JPanel(new BorderLayout(10, 10));
                body.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
                body.add(heading, BorderLayout.NORTH);
                body.add(new JLabel(message), BorderLayout.CENTER);
                final PopupWindow popup = new PopupWindow(nav);
                popup.setComponent(body);
                final JButton defaultButton = defaultOk || no == null ? yes : no;
                popup.addHierarchyListener(new HierarchyListener() {

                    @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        if (popup.getRootPane() != null) {
                            popup.getRootPane().setDefaultButton(defaultButton);
                        }
                    }
                });
                popup.start();
                ok.set(popup.isOkChosen());
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(dialog);
            } catch (Exception ex) {
                OrderMate.LOG.error("Cannot show dialog " + title, ex);
            }
        }
        return ok.get();
    }
}
