/*
 * Handles the user's actions on a single docket and passes state changes to the list controller.
 * Bump and hold act only on Live dockets. Tapping a line toggles its completion, saves the docket,
 * and re-submits it at its current position. When every summary line is complete and the local
 * printer has a positive auto-close time, a timer bumps the docket later. Any later tap cancels
 * that pending timer first.
 */
package utils.ktsmate.docket;

import java.util.Timer;
import java.util.TimerTask;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSMateIO;
import utils.ktsmate.docket.line.KTSLine;

public class DefaultKTSDocketController implements KTSDocketController {

	private KTSDocket myDocket;
	private Timer autoCloseTimer;
	private KTSListController listController;
	private KTSMateIO myIO;

	public DefaultKTSDocketController(KTSDocket docket, KTSListController theListController, KTSMateIO yourIO) {
		myDocket = docket;
		listController = theListController;
		myIO = yourIO;
	}

	@Override
	public void bumpDocket() {
		// Only a Live docket can move; Bump is passed position 0, while holdDocket passes
		// Integer.MAX_VALUE.
		if (myDocket.getDocketState().equals(KTSDocketState.Live)) {
			listController.changeDocketState(myDocket, KTSDocketState.Bump, 0);
		}
	}

	@Override
	public void holdDocket() {
		if (myDocket.getDocketState().equals(KTSDocketState.Live)) {
			listController.changeDocketState(myDocket, KTSDocketState.Hold, Integer.MAX_VALUE);
		}
	}

	@Override
	public void lineTapped(KTSLine line) {
		// Any tap cancels a pending auto-close; checkIfAllComplete then starts a new timer if the
		// docket is still complete.
		if (autoCloseTimer != null) {
			autoCloseTimer.cancel();
			autoCloseTimer = null;
		}
		toggleLineCompletion(line);
		// Re-submits the docket into its current state at its own index, so the list controller
		// sees the changed line without the docket moving.
		if (listController.getDocketList(myDocket.getDocketState()) != null) {
			listController.changeDocketState(myDocket, myDocket.getDocketState(), listController.getDocketList(myDocket.getDocketState()).indexOf(myDocket));
		}
		checkIfAllComplete();
	}

	private void toggleLineCompletion(KTSLine line) {
		line.setComplete(!line.isComplete());

		if (myIO != null) {
			myIO.saveDocket(myDocket);
		}
	}

	private void checkIfAllComplete() {
		boolean docketIsComplete = true;
		// A docket with no summary lines counts as complete.
		for (KTSLine summary : myDocket.getSummaryLines()) {
			docketIsComplete = docketIsComplete && summary.isComplete();
		}

		if (docketIsComplete) {
			// The time is in seconds: 5 schedules the bump after 5000 ms. Zero or a negative value
			// turns auto-close off.
			// Without a local printer, auto-close is off.
			KTSDocketPrinter printer = KTSMate.getLocalPrinter();
			int autoCloseTime = printer == null ? 0 : printer.getAutoCloseTime();
			if (autoCloseTime > 0) {
				final Timer timer = new Timer();
				autoCloseTimer = timer;
				autoCloseTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// bumpDocket checks the state again, so a docket that is no longer Live
						// when the timer fires is left alone; cancelling ends the timer's thread.
						bumpDocket();
						timer.cancel();
					}
				}, autoCloseTime * 1000);
			}
		}
	}
}
