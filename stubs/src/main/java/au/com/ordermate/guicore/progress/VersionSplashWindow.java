// Stand-in for the platform's startup splash: the product name and version, a progress bar of the
// startup steps and a message line. setProgress and setMessage are signal receivers.
package au.com.ordermate.guicore.progress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class VersionSplashWindow extends JWindow {

    private final JProgressBar progressBar;
    private final JLabel messageLabel = new JLabel(" ");

    public VersionSplashWindow(int totalSteps, String version, String productName) {
        JLabel title = new JLabel(productName, SwingConstants.CENTER);
        title.setFont(title.getFont().deriveFont(Font.BOLD, 28f));
        JLabel versionLabel = new JLabel("Version " + version, SwingConstants.CENTER);
        progressBar = new JProgressBar(0, totalSteps);
        progressBar.setStringPainted(true);

        JPanel text = new JPanel(new BorderLayout(0, 8));
        text.setOpaque(false);
        text.add(title, BorderLayout.CENTER);
        text.add(versionLabel, BorderLayout.SOUTH);
        JPanel progress = new JPanel(new BorderLayout(0, 4));
        progress.setOpaque(false);
        progress.add(messageLabel, BorderLayout.NORTH);
        progress.add(progressBar, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 24));
        content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(24, 24, 16, 24)));
        content.add(text, BorderLayout.CENTER);
        content.add(progress, BorderLayout.SOUTH);
        setContentPane(content);
        setPreferredSize(new Dimension(460, 220));
    }

    /** Shows the splash in the middle of the screen. */
    public void startSplashScreen() {
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /** The number of startup steps done. */
    public void setProgress(int steps) {
        progressBar.setValue(steps);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
