/*
 * Disconnection overlay that is shown and hidden while the server is unreachable, and the handler
 * for a server version mismatch. The overlay only appears after the composite-task signal reports
 * that all tasks have started; it then shows a translucent panel with a retry message through the
 * main frame and updates the retry count as attempts go on. A version mismatch shows a warning and
 * then restarts KTSMate, exiting the process if the restart fails.
 */
package utils.ktsmate.gui;

import au.com.ordermate.guicore.task.CompositeTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import ordermate.OrderMate;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.serverconnection.ConnectionManagerScreen;

import utils.ktsmate.KTSMate;

import zennerex.guikit.task.RestartKTSMateTask;

public class KTSConnectionScreen extends JPanel implements ActionListener, ConnectionManagerScreen {
    private JLabel retryLabel;

    private boolean showing;

    private boolean allTasksStarted = false;

    private static final Dimension size = new Dimension(600, 100);

    private WaitAndRestartTask waitAndRestartTask;

    public KTSConnectionScreen() {
        // The signal connects by method name, so setAllTasksStarted must keep that name.
        CompositeTask.allTasksStarted.connect(this, "setAllTasksStarted");
    }

    @Override
    public void paintComponent(Graphics g) {
        // The panel is made non-opaque, so Swing does not fill it; this fills the clip with the
        // translucent background itself, skipping any background whose alpha is 0 or 1.
        if (getBackground().getAlpha() > 1) {
            g.setColor(getBackground());
            Rectangle clip = g.getClipBounds();
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
        super.paintComponent(g);
    }

    public void setAllTasksStarted() {
        allTasksStarted = true;
    }
    
    /**
     * retryLabel is created in setup, so showConnectionInterface must have run before this. With
     * server "main" and 3 retries the text ends "main 3 times"; with 1 retry it ends "1 time".
     */
    public void setNumRetries(String server, int numRetry) {
        setPreferredSize(size);
        setSize(size);
        validate();
        repaint();

        String text = "Disconnected from server. Tried to connect to " + server + " " + numRetry;
        if (numRetry == 1)
            text += " time";
        else
            text += " times";

        retryLabel.setText(text);
    }

    public void showConnectionInterface() {
        // setup runs on every call and resets the label text, even when the overlay is already
        // showing or not all tasks have started yet.
        setup();
        // The showing flag makes repeated calls add the panel only once; before all tasks have
        // started, the call only prepares the panel.
        if (!showing && allTasksStarted) {
            showing = true;
            KTSMate.getFrame().showDisconnectionPanel(this);
            setVisible(true);
        }
    }

    private void setup() {
        setLayout(new BorderLayout());
        if (retryLabel == null) {
            retryLabel = new JLabel();
            add(retryLabel, BorderLayout.SOUTH);
        }
        retryLabel.setText("Disconnected from Server - retrying...");
        retryLabel.setBackground(new Color(255, 100, 0, 120));
        retryLabel.setHorizontalAlignment(JLabel.CENTER);
        retryLabel.setFont(retryLabel.getFont().deriveFont(14));

        setOpaque(false);
        setBackground(new Color(120, 100, 80, 180));

        retryLabel.setVisible(true);
        retryLabel.setOpaque(true);
        retryLabel.setFont(OrderMateTheme.getLargeFont());
        retryLabel.setBorder(new LineBorder(new Color(255, 100, 0), 5));
        retryLabel.setPreferredSize(size);

    }

    public void hideConnectionInterface() {
        if (showing) {
            OrderMate.LOG.info("Hide connection interface");
            KTSMate.getFrame().showDisconnectionPanel(null);
            setVisible(false);
            showing = false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    class WaitAndRestartTask extends TimerTask {

        @Override
        public void run() {
            try {
                // This runs on the timer thread when the timer fires, or on the caller's thread
                // when it is called directly after the dialog.
                new RestartKTSMateTask().runLocal();
            }
            catch (Exception e) {
                OrderMate.LOG.error("Could not restart KTSMate, terminating");
                System.exit(0);
            }
        }

    }
	public void displayVersionWarningDialog(String serverVersion) {
		// waitAndRestartTask also works as a once-only guard, so later mismatch reports do
		// nothing. The 60 second timer restarts KTSMate even if the modal dialog is never
		// dismissed.
		if(waitAndRestartTask == null) {
			waitAndRestartTask = new WaitAndRestartTask();
			new Timer().schedule(waitAndRestartTask, 60000);
	        JOptionPane.showMessageDialog(null, "Server version "+serverVersion+" does not match the version "+OrderMate.VERSION, "Server version mismatch", JOptionPane.WARNING_MESSAGE);
	        // restart straight away once the dialog is dismissed instead of waiting for the timer
	        waitAndRestartTask.run();
	        }
	}

    public void connectedToServer(boolean isRedundant, String connectedServer) {}
}
