/*
 * Shows live dockets in a grid sized from the local printer's settings, and turns nav-bar buttons
 * and keypad commands into docket state changes through the list controller. The hold and
 * multi-bump signals are wired back to this view's own handlers, while the view-bumped and
 * view-holds signals are only emitted here. Selecting dockets enables or disables the hold and
 * multi-bump buttons. Each call to display restarts a background timer that recomputes the docket
 * count and average time and passes the text to the Swing thread for the nav bar's stats labels.
 */
package utils.ktsmate.gui.views.live;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSNavBar;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketController;
import utils.ktsmate.docket.KTSDocketControllerVendor;
import utils.ktsmate.docket.KTSListController;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.KTSUIHelper;
import utils.ktsmate.gui.NavButtonFlasher;
import utils.ktsmate.gui.views.AbstractDocketListView;
import utils.ktsmate.gui.views.DocketItemsPanel;
import utils.ktsmate.gui.views.DocketPanelFactory;
import utils.ktsmate.gui.views.FooterPanel;
import utils.ktsmate.gui.views.HeaderPanel;
import utils.ktsmate.gui.views.TabularDocketListView;

public class LiveView extends AbstractDocketListView {
	/**
	 * Milliseconds between stats refreshes; the first run is delayed by one second instead.
	 */
	private static final int DEFAULT_STAT_REFRESH = 5000;
	
	/* ==========================================================================================
	 *  Signals
	 * ========================================================================================== */
	public final Signal showBump = Signals.createSignal();
	/**
	 * showBump and showOnHold are emitted here but nothing in this class connects to them.
	 */
	public final Signal showOnHold = Signals.createSignal();
	public final Signal multiBump = Signals.createSignal();
	public final Signal putOnHold = Signals.createSignal();
	
	private KTSDocketControllerVendor vendor;
	/**
	 * Holds the only stats timer this view keeps; display cancels it before creating a new one.
	 */
	private Timer statTimer;
	
	/* ==========================================================================================
	 *  Constructor
	 * ========================================================================================== */
	public LiveView(KTSListController controller, KTSDocketControllerVendor controllerVendor) {
		super(controller);
		// Supplies the per-docket controllers used for row bumps and handed to the header and line
		// renderers.
		this.vendor = controllerVendor;

		// Drop any existing connections before connecting this view.
		this.putOnHold.disconnectAll();
		this.multiBump.disconnectAll();
		
		// Handlers are named by string, so renaming gotPutOnHold or gotMultiBump breaks these
		// connections without a compile error.
		this.putOnHold.connect(this, "gotPutOnHold");
		this.multiBump.connect(this, "gotMultiBump");
	}
	
	/* ==========================================================================================
	 *  Overridden Methods
	 * ========================================================================================== */
	@Override
	protected TabularDocketListView createListView() {
		// Grid rows, columns and animation time all come from the local printer.
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
		return new TabularDocketListView(new LiveViewFactory(), printer.getNumRows(),
			printer.getNumColumns(), printer.getAnimTime(), null);
	}

	@Override
	protected KTSNavBar createNavBar() {
		return new LiveNav();
	}
	
	@Override
	public KTSDocketState getViewState() {
		return KTSDocketState.Live;
	}
	
	/**
	 * Override so we can do the automatic stats recalc.
	 */
	@Override
	public void display() {
		// Cancelling first stops the old timer's thread; without it, every repeated display would
		// leave another stats task running.
		if (statTimer != null)
			statTimer.cancel();
		
		super.display();
		
		statTimer = new Timer();
		statTimer.schedule(new LiveStatsTask(), 1000, DEFAULT_STAT_REFRESH);
	}

	/* ==========================================================================================
	 *  Functionality Methods
	 * ========================================================================================== */
	/**
	 * Put selected dockets on hold.
	 */
	public void gotPutOnHold() {
		List<KTSDocket> toHold = getSelectedDockets();
		// Each selected docket goes to Hold; the grid is refreshed once after the loop.
		for (KTSDocket nextDocket : toHold)
			this.listController.changeDocketState(nextDocket, KTSDocketState.Hold, Integer.MAX_VALUE);
		
		this.updateTabularView();
	}
	
	/**
	 * Bump selected dockets in the multibump case.
	 */
	public void gotMultiBump() {
		List<KTSDocket> toBump = getSelectedDockets();
		for (KTSDocket nextDocket : toBump)
			this.listController.changeDocketState(nextDocket, KTSDocketState.Bump, 0);
		
		this.updateTabularView();
	}
	
	/**
	 * Will bump the selected docket.
	 * 
	 * If no docket was selected however, this will bump the top-most docket.
	 */
	protected void bumpSelectedDocket() {
		// With nothing selected, falls back to the docket at index 0; e.g. no selection and three
		// dockets shown bumps only the first, while an empty grid bumps nothing but still
		// refreshes.
		List<KTSDocket> toBump = getSelectedDockets();
		if (toBump.isEmpty() && getView().getNumDockets() > 0) {
			KTSDocket docket = getView().getDocketForIndex(0);
			if (docket != null)
				toBump = Collections.singletonList(docket);
		}
		
		for (KTSDocket nextDocket : toBump)
			this.listController.changeDocketState(nextDocket, KTSDocketState.Bump, 0);
		
		this.updateTabularView();
	}
	
	/**
	 * Will bump the selected row.
	 */
	protected void bumpSelectedRow() {
		// Taps the selected line through the docket's controller rather than changing docket state
		// directly.
		KTSDocket docket = getSelectedDocket();
		if (docket != null) {
			KTSLine line = docket.getSelectedLine();
			// A docket without a controller is left as it is.
			KTSDocketController controller = vendor.getControllerFor(docket);
			if (controller != null) {
				controller.lineTapped(line);
			}
		}
	}
	
	@Override
	public void gotDocketSelected() {
		// Both buttons use the same test, so they are enabled exactly while at least one docket is
		// selected.
		super.gotDocketSelected();
		
		((LiveNav)getNavBar()).multiBumpButton.setEnabled(
				!getView().getSelectedDockets().isEmpty());
		((LiveNav)getNavBar()).putOnHoldButton.setEnabled(
				!getView().getSelectedDockets().isEmpty());
	}

	/**
	 * Will flash the on hold button in the color specified. This will be taken care of
	 * automatically.
	 * @param color the colour that the button should be flashed in.
	 */
	public void flashOnHoldButton(Color color) {
		((LiveNav)getNavBar()).flashOnHoldButton(color);
	}
	
	@Override
	public boolean doCommand(KTSCommand command) {
		// The base class gets first chance; only commands it leaves unhandled reach the checks
		// below.
		boolean handled  = super.doCommand(command);
		
		// Handle more commands.
		if (!handled) {
			if (KTSCommand.Hold.equals(command)) {
				handled = true;
				gotPutOnHold();
			} else if (KTSCommand.ViewHolds.equals(command)) {
				handled = true;
				showOnHold.emit();
			} else if (KTSCommand.ViewBumped.equals(command)) {
				handled = true;
				showBump.emit();
			} else if (KTSCommand.Cancel.equals(command)) {
				handled = true;
				getView().deselectDockets();
			} else if (KTSCommand.Ok.equals(command)) {
				handled = true;
				
				// Ok taps the selected line when there is one, otherwise bumps the selected
				// dockets or the top docket.
				if (getView().getSelectedDocket() != null &&
					getView().getSelectedDocket().getSelectedLine() != null)
					bumpSelectedRow();
				else
					bumpSelectedDocket();
			}
		}
		
		return handled;
	}
	
	@Override
	public void gotDocketActioned(KTSDocket docket) {
		// Select this docket then bump it.
		getView().deselectDockets();
		getView().toggleDocketSelection(docket);
		
		bumpSelectedDocket();
	}
	
	/* ==========================================================================================
	 *  Helper Classes
	 * ========================================================================================== */
	private class LiveNav extends KTSNavBar {
		private JButton showBumpButton;
		private JButton multiBumpButton;
		private JButton putOnHoldButton;
		private JButton showOnHoldButton;
		
		private JLabel numDocketsLabel;
		private JLabel averageTimeLabel;
		
		/**
		 * Created on first flash and reused, so repeated flashes share one flasher for the View
		 * Holds button.
		 */
		private NavButtonFlasher flasher;
		
		@Override
		protected void setupNav() {
			super.setupNav();

			// Each button is given its signal, which is how presses reach the handlers connected
			// in the constructor.
			showBumpButton = constructButton(IconLoader.get(
				"/utils/ktsmate/images/bumped.png"), "Bumped", "showBumpedButton", showBump);
			
			multiBumpButton = constructButton(IconLoader.get(
					"/utils/ktsmate/images/multibump.png"), "Bump", "multiBumpButton", multiBump);
			// Stays disabled until a docket selection enables it in gotDocketSelected.
			multiBumpButton.setEnabled(false);
			
			putOnHoldButton = constructButton(IconLoader.get(
					"/utils/ktsmate/images/hold.png"), "Hold", "putOnHoldButton", putOnHold);
			putOnHoldButton.setEnabled(false);
			
			showOnHoldButton = constructButton(IconLoader.get(
				"/utils/ktsmate/images/held.png"), "View Holds", "showOnHoldButton", showOnHold);
			
			// Index 0 places the bumped button first on the left; the stats panel is added after
			// it.
			addLeft(showBumpButton, 0);
			addRight(multiBumpButton);
			addRight(putOnHoldButton);
			addRight(showOnHoldButton);
			
			addLeft(createStatsPanel());
		}

		private void updateStats(String numDockets, String averageTime) {
			numDocketsLabel.setText(numDockets);
			averageTimeLabel.setText(averageTime);
		}
		
		private JComponent createStatsPanel() {
			// Stats panel.
			// Get the caption from the KTSMate.
			if (KTSMate.getLocalPrinter().isShowStatusBar()) {
				numDocketsLabel = new JLabel("0 Dockets");
				averageTimeLabel = new JLabel("Avg Time - ");
			} else {
				numDocketsLabel = new JLabel("");
				averageTimeLabel = new JLabel("");
			}
			numDocketsLabel.setName("lblNumDockets");
			averageTimeLabel.setName("lblAvgTime");

			// Two rows, one per label, with five-pixel gaps.
			JPanel statsPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			statsPanel.add(numDocketsLabel);
			statsPanel.add(averageTimeLabel);
			
			Font statsFont = new Font("SansSerif", Font.BOLD, 16);
			numDocketsLabel.setFont(statsFont);
			averageTimeLabel.setFont(statsFont);
			
			return statsPanel;
		}
		
		private void flashOnHoldButton(Color color) {
			// Create the flasher.
			if (flasher == null)
				flasher = new NavButtonFlasher(showOnHoldButton);
			
			// Start the flashing and stopping.
			flasher.startFlashing(color);
		}
	}
	
	/**
	 * Every header and item panel made here shares this view's vendor.
	 */
	class LiveViewFactory implements DocketPanelFactory {
		@Override
		public HeaderPanel createHeaderPanel() {
			return new ControllerHeaderPanel(vendor);
		}

		@Override
		public FooterPanel createFooterPanel() {
			return new FooterPanel();
		}

		@Override
		public DocketItemsPanel createSalesLineItemPanel() {
			return new DocketItemsPanel(new LiveLineRendererFactory(vendor));
		}
	}
	
	/**
	 * Runs on the timer thread, so it only reads docket data here and leaves label updates to the
	 * Swing thread.
	 */
	private class LiveStatsTask extends TimerTask {
		@Override
		public void run() {
			int tally = 0;
			long tallyTime = 0;
			long now = System.currentTimeMillis();
			
			// Do the stats.
			for (KTSDocketState state : KTSDocketState.values()) {
				// Iterates a copy of each state's list; the tally counts dockets in every state,
				// bumped ones included.
				List<KTSDocket> list = new ArrayList<KTSDocket>(listController.getDocketList(state));
				tally += list.size();
				
				// Add the wait time to the tally and the active time for non bumped dockets!
				for (KTSDocket nextDocket : list) {
					// Non-bumped dockets add the time since their last event on top of their
					// stored non-bumped time; bumped dockets add only the stored time.
					if (!nextDocket.getDocketState().equals(KTSDocketState.Bump)) {
						long offset = now - (nextDocket.getLastEvent() != null ?
									nextDocket.getLastEvent().getTime() : 0);
						tallyTime += offset + nextDocket.getNonBumpedTime();
					} else {
						// Add non bumped time.
						tallyTime += nextDocket.getNonBumpedTime();
					}
				}
			}

			// Do the UI!
			final String tallyText = tally != 1 ?
					(tally + " Dockets") :
						(tally + " Docket");
			// Turns the total milliseconds into average seconds per docket; e.g. three dockets
			// totalling 90000 ms gives 90000 / 3000 = 30, with integer division dropping any
			// remainder, and zero dockets leave the total at zero.
			if (tally > 0)
				tallyTime /= 1000 * tally; // Seconds
			
			// The label text is built here, off the Swing thread, and captured as final strings
			// for the Runnable.
			final String averageText = "Avg Time - " + KTSUIHelper.makeTimeString(tallyTime);
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Checked again at each update so switching off the status bar blanks the
					// labels on the next refresh.
					if (KTSMate.getLocalPrinter().isShowStatusBar())
						((LiveNav)getNavBar()).updateStats(tallyText, averageText);
					else
						((LiveNav)getNavBar()).updateStats("", "");
				}
			});
		}
	}
}
