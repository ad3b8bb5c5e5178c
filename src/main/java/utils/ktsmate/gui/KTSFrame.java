/*
 * Runs the kitchen display window and routes every KTSCommand it receives. The constructor
 * connects the command signal to gotCommand, registers the frame as a docket state listener and
 * builds the summary panel; start() must then be called to build the live view and the
 * configuration drawer. gotCommand forwards each command to the first that applies: the
 * configuration toggle, a popup docket view, the open drawer, an active configuration screen, a
 * showing dialog, or the live view. Docket state changes and configuration screens both end in
 * refresh(), which re-reads the local printer's summary settings and rebuilds the live view.
 */
package utils.ktsmate.gui;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.EventList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketStateEvent;
import utils.ktsmate.docket.KTSDocketStateListener;
import utils.ktsmate.gui.configuration.KTSConfig;
import utils.ktsmate.gui.milestones.KTSMilestoneMonitorPool;
import utils.ktsmate.gui.summary.KTSSummaryPanel;
import utils.ktsmate.gui.views.AbstractDocketListView;
import utils.ktsmate.gui.views.BumpedView;
import utils.ktsmate.gui.views.HoldView;
import utils.ktsmate.gui.views.live.LiveView;
import utils.ktsmate.summary.KTSSummaryPipeline;
import utils.ktsmate.summary.KTSSummaryStrategyFactory;
import utils.ktsmate.summary.LocalKTSDocketSource;

import zennerex.guikit.ScreenResource;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class KTSFrame extends JFrame implements KTSDocketStateListener {

    /**
     * Applied first; outside debug mode the frame is then maximized and undecorated, so this size
     * matters mainly while debugging.
     */
    private static final Dimension DEFAULT_DIMENSION = new Dimension(1024, 768);
    private LiveView liveView;
    /**
     * Holds the bumped or hold view while its popup is up, so getCurrentView and gotCommand send
     * input there instead of to the live view.
     */
    private AbstractDocketListView dialogedView = null;
    private ConfigPopupDrawer configDrawer;
    private DrawerToggleButton configButton;
    private Signal<KTSCommand, ?, ?, ?, ?> gotCommand;
    /**
     * Shared with summaryPanel; setupSummary replaces its strategies on every refresh so the panel
     * follows the current printer settings.
     */
    private KTSSummaryPipeline summaryPipeline = new KTSSummaryPipeline();
    private KTSSummaryPanel summaryPanel;
    /**
     * Set only at the end of start(), after the two deferred refreshes have been queued but before
     * they run.
     */
    private boolean started = false;
    /**
     * Kept so that a later showDisconnectionPanel(null) can stop the screen that an earlier call
     * opened.
     */
    private KTSConnectionScreen ktsConnectionScreen;

    public KTSFrame() {
        this.setSize(DEFAULT_DIMENSION);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setTitle("TouchPrep XPress" + OrderMate.VERSION);
        this.getContentPane().setLayout(new BorderLayout());

        ScreenResource.GlassPanel pane = new ScreenResource.GlassPanel();
        this.setGlassPane(pane);
        pane.setVisible(true);

        // In debug mode the window keeps its decorations and the default size.
        if (!Config.isDebuging()) {
            this.setExtendedState(JFrame.MAXIMIZED_BOTH);
            this.setUndecorated(true);
        }
        gotCommand = Signals.createSignal(KTSCommand.class, "command");
        // Clears earlier connections so that this frame's handler is the only one attached when
        // the signal is handed to the command source.
        gotCommand.disconnectAll();
        // The handler is named by string, so it must stay in step with the public
        // gotCommand(KTSCommand) method below.
        gotCommand.connect(this, "gotCommand");
        KTSMate.getKtsCommand().pushSignal(gotCommand);

        // State callbacks are handled in docketStateChanged, which defers the refresh to the event
        // thread.
        KTSMate.getListController().addDocketStateListener(this);

        KTSMate.setPolicy();

        List<Image> icons = new ArrayList<>();
        icons.add(IconLoader.get("/ordermate/images/ktsmate_icon_16.png").getImage());
        icons.add(IconLoader.get("/ordermate/images/ktsmate_icon_24.png").getImage());
        icons.add(IconLoader.get("/ordermate/images/ktsmate_icon_32.png").getImage());
        icons.add(IconLoader.get("/ordermate/images/ktsmate_icon_48.png").getImage());
        icons.add(IconLoader.get("/ordermate/images/ktsmate_icon_256.png").getImage());
        this.setIconImages(icons);

        // Built before start() so that setupSummary can hand this panel to the live view.
        summaryPanel = new KTSSummaryPanel(new LocalKTSDocketSource(), summaryPipeline);
    }

    /**
     * Must run once after construction: liveView is null until setupLiveView runs, and refresh or
     * setupSummary would fail before that.
     */
    public void start() {
        setupLiveView();
        liveView.display();
        this.validate();

        // Comes after the live view is displayed because it configures that view's bump-out panel.
        setupSummary();
        this.validate();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // refreshed twice once the frame has been laid out
                refresh();
                // Both calls are queued after the current event, so they run once the frame has
                // been validated.
                refresh();
            }
        });
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Re-reads the summary settings each time, then re-runs the live view setup and repaints.
     */
    public void refresh() {
        setupSummary();
        getLiveView().setUp();
        this.repaint();
    }

    private void setupLiveView() {
        DefaultKTSListController controller = KTSMate.getListController();
        liveView = new LiveView(controller, controller);
        configButton = liveView.getNavBar().constructDrawerToggleButton("Configuration", IconLoader.get("/utils/ktsmate/images/config.png"), IconLoader.get("/utils/ktsmate/images/config.png"));
        // The drawer is assigned inside the call, so configDrawer is set from here onward.
        configButton.setDrawer(configDrawer = new ConfigPopupDrawer());

        configDrawer.setBorder(new LineBorder(Color.GRAY, 2, true));

        liveView.getNavBar().addLeft(configButton, 0);

        // Each drawer signal is bound to a handler method of this frame by its name.
        configDrawer.colours.connect(this, "gotColours");
        configDrawer.exit.connect(this, "gotExit");
        configDrawer.fonts.connect(this, "gotFonts");
        configDrawer.general.connect(this, "gotGeneral");
        configDrawer.timers.connect(this, "gotTimers");
        configDrawer.summary.connect(this, "gotSummaryConfig");

        ScreenResource.setTargetFrameBorderLayout(this);

        // Clearing before connecting keeps a repeated setup from adding a second handler to the
        // same signal.
        liveView.showBump.disconnectAll();
        liveView.showBump.connect(this, "gotShowBumped");
        liveView.showOnHold.disconnectAll();
        liveView.showOnHold.connect(this, "gotShowHold");
        // Points the Live-state milestone monitor at the new live view.
        KTSMilestoneMonitorPool.getInstance().getMonitorFor(KTSDocketState.Live).setView(liveView);
    }

    /**
     * A new factory is used on each call; the group and item sorting strategies come from the
     * local printer's current settings.
     */
    private void setupSummary() {
        KTSSummaryStrategyFactory factory = new KTSSummaryStrategyFactory();
        summaryPipeline.setAggregationStrategy(factory.createAggregationStrategy());
        summaryPipeline.setGroupStrategy(factory.createGroupingStrategy(KTSMate.getLocalPrinter().getSummaryGroupStrategy()));
        summaryPipeline.setGroupSortingStrategy(factory.createGroupSortingStrategy());
        summaryPipeline.setItemSortingStrategy(factory.createItemSortingStrategy(KTSMate.getLocalPrinter().getSummaryItemSortStrategy()));
        liveView.setShowBumpOutPanel(KTSMate.getLocalPrinter().getEnableSummaryPanel());
        liveView.setBumpOutPanelWidth(KTSMate.getLocalPrinter().getSummaryPanelColumns());
        // The panel contents are inserted only while the bump-out panel is hidden, so repeated
        // refreshes do not re-insert it; the summary itself is refreshed on every call while the
        // panel is enabled.
        if (KTSMate.getLocalPrinter().getEnableSummaryPanel()) {
            if (!liveView.isBumpOutPanelVisible()) {
                liveView.setBumpOutPanelContents(summaryPanel);
                liveView.viewParametersChanged();
            }
            summaryPanel.refresh();
        }
    }

    public void gotShowBumped() {
        // Opens the bumped dockets in a popup through showView.
        showView(new BumpedView(KTSMate.getListController()));
        boolean doBumped = false;
        if (!doBumped) {
            return;
        }
        EventList<KTSDocket> bumpedDockets = KTSMate.getListController().getDocketList(KTSDocketState.Bump);
        int count = 0;
        if (bumpedDockets.size() > 20) {
            bumpedDockets.getReadWriteLock().writeLock().lock();
            try {
                count = 20;
                for (KTSDocket docket : bumpedDockets) {
                    if (count > 0) {
                        count--;
                    } else {
                        docket.collapse();
                    }
                }
            } catch (Exception ex) {
                OrderMate.LOG.error("cannot collapse bumped dockets", ex);
            } finally {
                bumpedDockets.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    public void gotShowHold() {
        showView(new HoldView(KTSMate.getListController()));
    }

    // the milestone monitor for the view's state follows the popup view while it is shown
    private void showView(AbstractDocketListView toShow) {
        // Some states may have no monitor, hence the null checks before and after the popup.
        if (KTSMilestoneMonitorPool.getInstance().getMonitorFor(toShow.getViewState()) != null) {
            KTSMilestoneMonitorPool.getInstance().getMonitorFor(toShow.getViewState()).setView(toShow);
        }
        // dialogedView stays set until window.start() returns, and commands arriving in that time
        // go to this view.
        dialogedView = toShow;
        PopupWindow window = new PopupWindow(toShow.getNavBar(), false);
        window.setComponent(toShow.getMainArea());
        window.start();
        dialogedView = null;
        // Detaches the view from its docket list once the popup is finished with it.
        toShow.uncoupleListView();
        if (KTSMilestoneMonitorPool.getInstance().getMonitorFor(toShow.getViewState()) != null) {
            KTSMilestoneMonitorPool.getInstance().getMonitorFor(toShow.getViewState()).setView(null);
        }
    }

    public void gotColours() {
        doConfig(KTSConfig.KTSConfigState.Colours);
    }

    public void gotFonts() {
        doConfig(KTSConfig.KTSConfigState.Fonts);
    }

    public void gotGeneral() {
        doConfig(KTSConfig.KTSConfigState.General);
    }

    public void gotTimers() {
        doConfig(KTSConfig.KTSConfigState.Timers);
    }

    /**
     * Closes the drawer, runs the configuration screen for the chosen state, then refreshes and
     * points the Live monitor back at the live view so the new settings take effect.
     */
    private void doConfig(KTSConfig.KTSConfigState state) {
        configButton.closeDrawer();
        KTSConfig.startState(state);
        refresh();
        KTSMilestoneMonitorPool.getInstance().getMonitorFor(KTSDocketState.Live).setView(liveView);
        liveView.viewParametersChanged();
        liveView.display();
    }

    public void gotExit() {
        configButton.closeDrawer();
        // Only an affirmative answer ends the process; otherwise the frame stays as it was.
        if (Dialogs.displayChoiceDialog("Exit?", "<html>This will close the KTSMate Application<br><br><b>Do you really wish to exit?</b></html>", true)) {
            System.exit(0);
        }
    }

    public void gotSummaryConfig() {
        doConfig(KTSConfig.KTSConfigState.Summary);
        // After the summary settings change, the panel is refreshed and the live view is told its
        // layout parameters changed.
        summaryPanel.refresh();
        liveView.viewParametersChanged();
    }

    LiveView getLiveView() {
        return liveView;
    }

    /**
     * Returns the popup view while one is shown, otherwise the live view.
     */
    AbstractDocketListView getCurrentView() {
        if (dialogedView == null) {
            return liveView;
        }
        return dialogedView;
    }

    public void gotCommand(KTSCommand command) {
        // Configuration is checked before any routing, so it toggles the drawer even while a popup
        // or dialog is up.
        if (KTSCommand.Configuration.equals(command)) { //Configuration button
            boolean isConfigOpen = configButton.isSelected();
            if (isConfigOpen) {
                configButton.closeDrawer();
            } else {
                configButton.openDrawer();
                configDrawer.focusFirstButton();
            }
            // The selection is flipped by hand; the drawer-open branch below relies on isSelected
            // matching the drawer's state.
            configButton.setSelected(!isConfigOpen);
            return;
        }
        // Order sets priority: a popup view wins over the drawer, the drawer over a configuration
        // screen, that over a dialog, and the live view gets what is left.
        if (dialogedView != null) {
            dialogedView.doCommand(command);
        } else if (configButton.isSelected()) { //Configuration Drawer is open
            doConfigCommand(command);
        } else if (KTSConfig.getCurrentConfig() != null) {  //Configuration is up
            KTSConfig.getCurrentConfig().doCommand(command);
        } else if (ScreenResource.isDialogShowing()) {
            dialogResponse(command);
        } else { //Live View
            liveView.doCommand(command);
        }
    }

    private void doConfigCommand(KTSCommand command) {
        // Cancel closes the drawer; Up and Down move the focus through its buttons, and Ok fires
        // the focused one. Any other command is ignored.
        if (KTSCommand.Cancel.equals(command)) {
            configButton.closeDrawerSlamShut();
            configButton.setSelected(false);
        } else if (KTSCommand.Up.equals(command)) {
            configDrawer.cycleFocus(true);
        } else if (KTSCommand.Down.equals(command)) {
            configDrawer.cycleFocus(false);
        } else if (KTSCommand.Ok.equals(command)) {
            configDrawer.fireFocussedButton();
        }
    }

    private void dialogResponse(KTSCommand command) {
        // Assumes gotCommand has already found a showing dialog, so the collection has at least
        // one entry.
        JDialog dialog = ScreenResource.getDialogs().iterator().next();
        if (dialog != null) {
            Component comp = dialog.getContentPane().getComponent(0);
            // Only a PopupWindow dialog is answered, and only Ok and Cancel are forwarded, as
            // emits on its nav bar.
            if (comp instanceof PopupWindow) {
                if (KTSCommand.Ok.equals(command)) {
                    ((PopupWindow) comp).getNavBar().ok.emit();
                } else if (KTSCommand.Cancel.equals(command)) {
                    ((PopupWindow) comp).getNavBar().cancel.emit();
                }
            }
        }
    }

    ConfigPopupDrawer getConfigDrawer() {
        return configDrawer;
    }

    @Override
    public void docketStateChanged(KTSDocketStateEvent event) {
        // The refresh is queued onto the event thread, since the Swing components are updated
        // there.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                KTSFrame.this.refresh();
            }
        });
    }

    /**
     * A non-null screen is remembered and opened as a modal window; null closes the remembered
     * screen, on the event thread if called from elsewhere.
     */
    public void showDisconnectionPanel(KTSConnectionScreen theScreen) {

        if (theScreen != null) {
            ktsConnectionScreen = theScreen;
            ScreenResource.startModalWindow(theScreen);
        } else {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        ScreenResource.stopWindow(ktsConnectionScreen);
                        KTSFrame.this.validate();
                        KTSFrame.this.repaint();
                    }
                });

            } else {
                ScreenResource.stopWindow(ktsConnectionScreen);
                this.validate();
                this.repaint();
            }
        }
    }
}
