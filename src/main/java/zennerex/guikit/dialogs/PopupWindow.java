package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;

/**
 * A component and its nav bar in a modal dialog over the target frame. start() returns once the
 * nav bar emits back or cancel, or ok when the popup closes on ok.
 */
public class PopupWindow extends JPanel {

    private final NavBar navBar;
    private final boolean closeOnOk;
    private JComponent component;
    private JDialog dialog;
    private boolean okChosen;

    public PopupWindow(NavBar navBar) {
        this(navBar, true);
    }

    public PopupWindow(NavBar navBar, boolean closeOnOk) {
        super(new BorderLayout());
        this.navBar = navBar;
        this.closeOnOk = closeOnOk;
        add(navBar, BorderLayout.SOUTH);
        navBar.ok.connect(this, "gotOk");
        navBar.cancel.connect(this, "gotCancel");
        navBar.back.connect(this, "gotCancel");
    }

    public void setComponent(JComponent component) {
        if (this.component != null) {
            remove(this.component);
        }
        this.component = component;
        add(component, BorderLayout.CENTER);
    }

    public NavBar getNavBar() {
        return navBar;
    }

    /** Shows the popup and blocks until it closes. */
    public void start() {
        Window owner = ScreenResource.getTarget();
        dialog = new JDialog(owner, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setUndecorated(true);
        dialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        ScreenResource.dialogOpened(dialog);
        try {
            dialog.setVisible(true);
        } finally {
            ScreenResource.dialogClosed(dialog);
            dialog.getContentPane().remove(this);
            dialog.dispose();
            dialog = null;
        }
    }

    /** Whether ok, rather than cancel or back, closed the popup. */
    public boolean isOkChosen() {
        return okChosen;
    }

    public void gotOk() {
        if (closeOnOk) {
            close(true);
        }
    }

    public void gotCancel() {
        close(false);
    }

    private void close(boolean ok) {
        okChosen = ok;
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }
}
