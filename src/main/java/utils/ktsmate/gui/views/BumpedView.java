/*
 * Shows the bumped dockets so they can be revived. The list view is as wide as the screen target
 * and 0.8 of its height, and the nav bar has a Cancel button and an OK button. Selecting dockets
 * enables OK. Pressing OK, or actioning a docket, moves the selected dockets back to the Live
 * state at index 0 through the controller. The Cancel and Ok commands are turned into the nav
 * bar's back and ok signals when the base class does not handle them.
 */
package utils.ktsmate.gui.views;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSNavBar;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;

import zennerex.guikit.ScreenResource;

public class BumpedView extends AbstractDocketListView {

    /**
     * The share of the target's height given to the list; for example, an 1000 px tall target
     * gives an 800 px tall list.
     */
    private static final double DIALOG_FACTOR = 0.8;
    public final Signal back = Signals.createSignal();

    public BumpedView(KTSListController controller) {
        super(controller);
    }

    @Override
    protected TabularDocketListView createListView() {
        // Rows, columns and animation time come from the local printer's settings, read again on
        // every rebuild.
        KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        Dimension frameSize = ScreenResource.getTarget().getSize();
        Dimension dialogSize = new Dimension((int) frameSize.getWidth(), (int) (frameSize.getHeight() * DIALOG_FACTOR));
        return new TabularDocketListView(new DefaultDocketPanelFactory(), printer.getNumRows(), printer.getNumColumns(),
                printer.getAnimTime(), dialogSize);
    }

    @Override
	protected KTSNavBar createNavBar() {
		return new ClosedNav();
	}

    @Override
    public KTSDocketState getViewState() {
        return KTSDocketState.Bump;
    }

    /**
     * The selection is copied now, but the state changes run later on the Swing event queue, after
     * the current event has been handled.
     */
    public void gotRevive() {
        final List<KTSDocket> toRevive = getSelectedDockets();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (KTSDocket nextDocket : toRevive) {
                    listController.changeDocketState(nextDocket, KTSDocketState.Live, 0);
                }
            }
        });
    }

    /**
     * The cast holds because createNavBar always returns a ClosedNav. OK is enabled only while the
     * view has a selection.
     */
    @Override
    public void gotDocketSelected() {
        super.gotDocketSelected();
        ((ClosedNav) getNavBar()).reviveButton.setEnabled(!getView().getSelectedDockets().isEmpty());
    }

    @Override
    public boolean doCommand(KTSCommand command) {
        // The base class and the tabular view get the command first. Only Cancel and Ok that are
        // still unhandled are mapped to the nav bar's back and ok signals.
        boolean handled = super.doCommand(command);
        if (!handled) {
            if (KTSCommand.Cancel.equals(command)) {
                handled = true;
                getNavBar().back.emit();
            } else if (KTSCommand.Ok.equals(command)) {
                handled = true;
                getNavBar().ok.emit();
            }
        }
        return handled;
    }
    
    private class ClosedNav extends KTSNavBar {

        private JButton backButton;
        private JButton reviveButton;
    
        @Override
        protected void setupNav() {
            super.setupNav();
        
            setText("<html>Tap the header of a <b>Bumped</b> docket<br>and hit OK to revive</html>");
        
            // back button
            this.backButton = constructButton(
                IconLoader.get("/utils/ktsmate/images/back.png"),
                "Cancel",
                "backButton",
                back
            );
        
            // revive button
            this.reviveButton = constructButton(
                IconLoader.get("/utils/ktsmate/images/ok.png"),
                "OK",
                "unbumpButton",
                ok
            );
            // OK starts disabled until a docket is selected. All existing ok connections are
            // dropped, so pressing OK only calls gotRevive.
            this.reviveButton.setEnabled(false);
            this.ok.disconnectAll();
            this.ok.connect(BumpedView.this, "gotRevive");
        
            // The back button is inserted at index 0 of the left side.
            addLeft(this.backButton, 0);
            addRight(this.reviveButton);
        }

    }

	/**
	 * gotRevive reads the selection when it is called, so the actioned docket is first made the
	 * only selection; then that one docket is revived and the bump out panel is emptied.
	 */
	@Override
	public void gotDocketActioned(KTSDocket docket) {
		getView().deselectDockets();
		getView().toggleDocketSelection(docket);
		gotRevive();
		clearBumpOutPanelContents();
	}

}
