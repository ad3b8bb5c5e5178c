/*
 * Runs the startup steps of the docket printer as a task that reports three progress steps. First
 * it sets up the server terminal from the configured server list. Then it loads the dockets of
 * every state into the shared list controller. Last it starts the network printer, giving it an
 * incoming bay that feeds that controller. If the remote printer cannot be created, the process
 * exits.
 */
package utils.ktsmate;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.IncomingDocketBay;

public class StartupKTSPrinterTask extends AbstractTask {

	private DefaultKTSListController listController;
	private KTSMateIO io;

	@Override
	public String getName() {
		return "Starting Docket Printer";
	}

	@Override
	protected void performTask() throws Exception {
		io = KTSMate.getIO();

		listController = KTSMate.getListController();

		List<String> servers = Config.getStringListValue("app_server");

		// Servers are tried in list order, and the loop stops at the first one whose setup does
		// not throw UnknownHostException. If every server fails, each failure is only logged and
		// startup carries on.
		for (String server : servers) {
			try {
				Terminal.setupServerMate(server);
			} catch (UnknownHostException ex) {
				OrderMateLog.LOG.error("UnknownHost when searching setting Servermate Terminal:" + server, ex);
				continue;
			}
			break;
		}
		emitProgress();

		IncomingDocketBay incomingBay = new IncomingDocketBay(listController);

		// Dockets of every state are loaded before the printer starts, so the list controller is
		// filled before new dockets arrive.
		for (KTSDocketState nextState : KTSDocketState.values()) {
			io.loadListForState(listController, nextState);
		}

		emitProgress();
		try {

			KTSDocketPrinter printer = KTSMate.getLocalPrinter();

			KTSDocketPrinterNetworkImpl impl = new KTSDocketPrinterNetworkImpl();
			impl.setDocketBay(incomingBay);
			impl.setListController(listController);
			// Without a local printer, no printer name is set on the implementation.
			if(printer != null){
				impl.setPrinterName(printer.getLabel());
			}
			impl.startupDocketPrinter();
		} catch (RemoteException ex) {
			OrderMateLog.LOG.error("Cannot instantiate Remote implementation of KTSDocketPrinter.", ex);
			System.exit(1);
		}

		emitProgress();
	}

	@Override
	protected int getTotalSubTasks() {
		// Matches the three emitProgress calls in performTask.
		return 3;
	}

}
