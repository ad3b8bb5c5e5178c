package zennerex.guikit;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The frame that screens are shown in, the popup dialogs open over it (newest first), and the
 * modal windows laid over its contents.
 */
public class ScreenResource {

    private static JFrame target;
    private static final List<JDialog> dialogs = new CopyOnWriteArrayList<JDialog>();
    private static final Map<JComponent, GlassPanel> modalWindows = new HashMap<JComponent, GlassPanel>();

    /** A see-through pane; laid over the frame it holds a modal window and takes every mouse event. */
    public static class GlassPanel extends JPanel {

        public GlassPanel() {
            super(new GridBagLayout());
            setOpaque(false);
        }
    }

    /** Screens are shown in this frame, whose content pane gets a BorderLayout. */
    public static void setTargetFrameBorderLayout(JFrame frame) {
        target = frame;
        frame.getContentPane().setLayout(new BorderLayout());
    }

    public static JFrame getTarget() {
        return target;
    }

    public static boolean isDialogShowing() {
        return !dialogs.isEmpty();
    }

    public static Collection<JDialog> getDialogs() {
        return Collections.unmodifiableList(dialogs);
    }

    public static void dialogOpened(JDialog dialog) {
        dialogs.add(0, dialog);
    }

    public static void dialogClosed(JDialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Lays the component, centred, over the whole target frame, which takes no mouse input until
     * stopWindow. The caller is not held up; the work runs on the event thread.
     */
    public static void startModalWindow(final JComponent component) {
        onEventThread(new Runnable() {

            @Override
            public void run() {
                if (target == null || modalWindows.containsKey(component)) {
                    return;
                }
                GlassPanel cover = new GlassPanel();
                cover.addMouseListener(new MouseAdapter() { });
                cover.addMouseMotionListener(new MouseAdapter() { });
                cover.add(component);
                JLayeredPane layers = target.getLayeredPane();
                cover.setBounds(0, 0, layers.getWidth(), layers.getHeight());
                layers.add(cover, JLayeredPane.MODAL_LAYER);
                modalWindows.put(component, cover);
                layers.validate();
                layers.repaint();
            }
        });
    }

    public static void stopWindow(final JComponent component) {
        onEventThread(new Runnable() {

            @Override
            public void run() {
                GlassPanel cover = modalWindows.remove(component);
                if (cover != null) {
                    JLayeredPane layers = target.getLayeredPane();
                    layers.remove(cover);
                    layers.repaint();
                }
            }
        });
    }

    private static void onEventThread(Runnable work) {
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
        } else {
            SwingUtilities.invokeLater(work);
        }
    }
}
