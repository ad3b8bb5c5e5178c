/*
 * Lists on-hold dockets and revives the selected ones to the Live state. The list view spans the
 * full target screen width and 80% of its height, with rows, columns and animation time taken from
 * the local printer. Its nav bar reroutes the OK signal to gotUnhold and keeps the OK button
 * disabled until a docket is selected. Ok and Cancel commands that the base class does not handle
 * emit the nav bar's ok and back signals. Actioning a single docket makes it the only selection
 * and revives it.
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
import ordermate.database.misc.SystemProperty;

import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSNavBar;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;

import zennerex.guikit.ScreenResource;

public class HoldView extends AbstractDocketListView {

	private static final double DIALOG_FACTOR = 0.8;

	public HoldView(KTSListController controller) {
		super(controller);
	}

	protected TabularDocketListView createListView(){
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
    	Dimension frameSize = ScreenResource.getTarget().getSize();
        // Width is kept and height scaled and truncated: a 1024 by 768 screen gives 1024 by 614
        // (768 × 0.8 = 614.4).
        Dimension dialogSize = new Dimension((int)frameSize.getWidth(), (int)(frameSize.getHeight() * DIALOG_FACTOR));
		return new TabularDocketListView(new DefaultDocketPanelFactory(), printer.getNumRows(), printer.getNumColumns(), printer.getAnimTime(), dialogSize );
	}

	protected KTSNavBar createNavBar() {
		return new HoldNavBar();
	}

	public KTSDocketState getViewState() {
		return KTSDocketState.Hold;
	}

    /**
     * Position passed to changeDocketState for every revived docket: 0 by default,
     * Integer.MAX_VALUE when isKtsUnholdToEndOfQueue is true.
     */
    private int getChangeStateMoveToPosition(){
        int position = 0;
        if(SystemProperty.getInstance().isKtsUnholdToEndOfQueue())
            position = Integer.MAX_VALUE;
        return position;
    }

	public void gotUnhold(){
        final List< KTSDocket > toRevive = getSelectedDockets();
        final int position = getChangeStateMoveToPosition();
        // The state changes run later on the event thread, and every selected docket gets the same
        // target position.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for(KTSDocket nextDocket: toRevive) {
                    listController.changeDocketState(nextDocket, KTSDocketState.Live, position);
                }
            }
        });
	}
	
	public void gotDocketSelected(){
		super.gotDocketSelected();
		((HoldNavBar)getNavBar()).unholdButton.setEnabled(!getView().getSelectedDockets().isEmpty());
	}

    @Override
    public boolean doCommand(KTSCommand command) {
        boolean handled = super.doCommand(command);
        if(!handled){
            if(KTSCommand.Ok.equals(command)){
                handled = true;
                getNavBar().ok.emit();
            }
            else if(KTSCommand.Cancel.equals(command)){
                handled = true;
                getNavBar().back.emit();
            }
        }
        return handled;
    }

	private class HoldNavBar extends KTSNavBar {
		
		private JButton backButton;
		private JButton unholdButton;

		protected void setupNav() {
			super.setupNav();
			
			backButton = constructButton(IconLoader.get("/utils/ktsmate/images/back.png"), "Cancel", "backButton", back);
			unholdButton = constructButton(IconLoader.get("/utils/ktsmate/images/ok.png"), "OK", "unholdButton", ok);
			
			// Starts disabled; gotDocketSelected enables it once something is selected.
			unholdButton.setEnabled(false);
			
			// All existing receivers of ok are dropped first, so gotUnhold is its only receiver
			// from here on.
			ok.disconnectAll();
			ok.connect(HoldView.this, "gotUnhold");

			addLeft(backButton, 0);
			addRight(unholdButton);
            setText("<html>Tap the header of an <b>On-Hold</b> docket<br>and hit OK to revive</html>");
		}
	}

    /***
     * When a docket is selected from this view
     * unhold it (pretend the OK button has been pressed.
     *
     */
    @Override
    public void gotDocketActioned(final KTSDocket docket) {
        // Clearing first means the toggle always leaves this docket as the sole selection;
        // toggling a docket that was already selected would otherwise deselect it.
        getView().deselectDockets();
        getView().toggleDocketSelection(docket);
        gotUnhold();
    }
}
