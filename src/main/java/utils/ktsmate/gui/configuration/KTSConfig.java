/*
 * A popup screen that edits the local docket printer's settings, one section at a time. startState
 * builds a KTSConfig for the chosen section, which creates the matching panel, sizes it, binds it
 * to KTSMate's local printer, shows it with the nav bar in a PopupWindow and records itself in
 * currentConfig. OK saves the bound values, persists the printer and refreshes it. Cancel only
 * refreshes the printer, reloading stored values. Both clear currentConfig. Outside commands enter
 * through doCommand: Ok and Cancel press the nav buttons, and anything else goes to the panel for
 * focus movement.
 */
package utils.ktsmate.gui.configuration;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.hardware.physical.kts.KTSCommand;

import utils.ktsmate.KTSMate;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

/** Screen which sets general options of the docket printer. */
public class KTSConfig extends AbstractScreen
{

    /**
     * Set by startState just before the popup starts and set to null by gotOk and gotCancel.
     */
    public static KTSConfig currentConfig;

    public enum KTSConfigState
    {

        General, Colours, Fonts, Timers, Summary
    }

    private NavBar nav;

    private KTSConfigPanel mainPanel;
    private KTSConfigState state;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * setupComponents must run first, because it creates mainPanel, which setPrinter is then
     * called on.
     */
    private KTSConfig(KTSConfigState theState)
    {
        state = theState;
        setupComponents();
        mainPanel.setPrinter(KTSMate.getLocalPrinter());
    }

    /** Create all components needed. */
    private void setupComponents()
    {

        nav = new NavBar();
        // The strings name the public methods gotOk and gotCancel below, so renaming either method
        // requires changing the matching string here.
        nav.ok.connect(this, "gotOk");
        nav.cancel.connect(this, "gotCancel");

        okButton = nav.constructButton(IconLoader.get("/utils/ktsmate/images/ok.png"), "", "okButton", nav.ok);
        cancelButton = nav.constructButton(IconLoader.get("/utils/ktsmate/images/back.png"), "", "backButton", nav.cancel);

        nav.addLeft(cancelButton);
        nav.addRight(okButton);


        // Every KTSConfigState value has a branch; a new value without one would leave mainPanel
        // null, and the sizing line would then fail.
        if (state.equals(KTSConfigState.General))
        {
            mainPanel = new GeneralConfigPanel();
        }
        else if (state.equals(KTSConfigState.Colours))
        {
            mainPanel = new ColoursConfigPanel();
        }
        else if (state.equals(KTSConfigState.Fonts))
        {
            mainPanel = new FontsConfigPanel();
        }
        else if (state.equals(KTSConfigState.Timers))
        {
            mainPanel = new TimersConfigPanel();
        }
        else if (state.equals(KTSConfigState.Summary))
        {
            mainPanel = new SummaryConfigPanel();
        }

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The size is 80% of the screen, capped at 800 by 500. For example, 1920x1080 gives
        // 1536x864, capped to 800x500, while 800x600 gives 640x480.
        mainPanel.setPreferredSize(new Dimension(Math.min((int) (screenSize.width * 0.8), 800), Math.min((int) (screenSize.height * 0.8), 500)));
    }

    /** Performs the given command.
     * @return True if the command was Ok or Cancel. */
    public boolean doCommand(KTSCommand command)
    {
        if (KTSCommand.Ok.equals(command))
        {
            // Clicking the button sends a command down the same path as a touch, through the nav
            // signal to gotOk or gotCancel.
            okButton.doClick();
            return true;
        }
        else if (KTSCommand.Cancel.equals(command))
        {
            cancelButton.doClick();
            return true;
        }

        // Other commands return false after the panel handles them, which only moves focus for Up
        // and Down.
        mainPanel.doCommand(command);
        return false;
    }

    /** Returns the main area for this screen. */
    @Override
    public JComponent getMainArea()
    {
        return mainPanel;
    }

    /** Returns the navigation bar used to move from screen to screen. */
    @Override
    public NavBar getNavBar()
    {
        return nav;
    }

    public void gotOk()
    {
        currentConfig = null;

        // The order matters: bound values go into the printer object, then the printer is saved,
        // then it is reloaded so the changes take effect.
        mainPanel.getBindingHelper().saveObject();
        KTSMate.getLocalPrinter().save();
        KTSMate.refreshPrinter(); // apply changes
    }

    public void gotCancel()
    {
        currentConfig = null;

        // just reload what's in the DB to cancel out current changes
        KTSMate.refreshPrinter();
    }

    public static KTSConfig getCurrentConfig()
    {
        return currentConfig;
    }

    /** Static convenience method for opening a KTSConfig at a particular state. */
    public static void startState(KTSConfigState state)
    {
        // A null state opens nothing and leaves currentConfig unchanged.
        if (state != null)
        {
            KTSConfig config = new KTSConfig(state);
            PopupWindow popup = new PopupWindow(config.getNavBar());
            popup.setComponent(config.getMainArea());
            // Recorded before start so getCurrentConfig already returns this screen while the
            // popup runs.
            currentConfig = config;
            popup.start();
        }
    }

}
