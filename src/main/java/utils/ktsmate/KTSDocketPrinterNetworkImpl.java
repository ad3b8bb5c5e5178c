/*
 * Receives docket print requests and docket state changes as a remote object and passes them to
 * the local docket screen. The three setters must be called before startupDocketPrinter, which
 * shares the object under a name only when a docket bay has been set. doPrint forwards each docket
 * to the incoming docket bay. changeDocketState asks the list controller for the dockets in each
 * matching state and moves those belonging to the given account. Each move runs on the Swing
 * thread when a KTSMate application context is available.
 */
package utils.ktsmate;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.networkio.NotificationDetails;
import au.com.ordermate.simplermi.SimpleRMI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.docket.AbstractDocket;
import ordermate.database.hardware.physical.kts.KTSDocketPrinterNetwork;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.startup.OrderMateSetupException;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

import utils.ktsmate.docket.IncomingDocketBay;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;

class KTSDocketPrinterNetworkImpl
        extends UnicastRemoteObject
        implements KTSDocketPrinterNetwork {

    private IncomingDocketBay docketBay;
    private KTSListController controller;
    private String printerName;

    /**
     * The UnicastRemoteObject constructor exports the object for remote calls, which is why it can
     * throw RemoteException.
     */
    KTSDocketPrinterNetworkImpl()
            throws RemoteException {
    }

    void setDocketBay(IncomingDocketBay bay) {
        this.docketBay = bay;
    }

    void setListController(KTSListController listController) {
        this.controller = listController;
    }

    void setPrinterName(String printer) {
        this.printerName = printer;
    }

    /**
     * Does nothing when no docket bay is set. With no printer name it shares under a fixed default
     * name without checking whether that name is in use. With a name it refuses to start if the
     * name is already shared.
     */
    void startupDocketPrinter() throws OrderMateSetupException {
        if (docketBay != null) {
            try {
                if (printerName == null) {
                    SimpleRMI.shareObject(this, "Kitchen Touch Screen Docket Printer");
                } else {
                    // Ensure that the name isn't being used.
                    if (SimpleRMI.isSharingObject(printerName)) {
                        throw new OrderMateSetupException(null,
                                "Another instance of " + printerName + " is already running! ",
                                "Please close it before attempting to run another.", null,
                                true);
                    }
                    SimpleRMI.shareObject(this, printerName);
                }
            } catch (RemoteException ex) {
                // Any RemoteException from the check or the share is logged, then rethrown as a
                // setup exception, so callers handle one failure type.
                OrderMateLog.LOG.warn("RemoteException when sharing KTSDocketPrinterImpl.", ex);
                throw new OrderMateSetupException(null, "Cannot share the docket printer.",
                        "Please check the network settings and restart.", ex, true);
            }
        }
    }

    public void doPrint(AbstractDocket docket, NotificationDetails details) throws RemoteException {
        // Without a bay the docket is dropped after logging, and the remote caller gets a normal
        // return rather than an error.
        if (docketBay == null) {
            OrderMateLog.LOG.error("Cannot print if the incoming docket bay hasn't been set");
        } else {
            docketBay.doPrint(docket, details);
        }
    }

    /**
     * Change docket state for given account
     * @param account
     * @param oldState - null for any state
     * @param newState
     * @throws java.rmi.RemoteException
     */
    public void changeDocketState(Account account, KTSDocketState oldState, KTSDocketState newState)
            throws RemoteException {
        if (controller != null) {
            final StringBuilder SB = new StringBuilder("Moving dockets for ");
            SB.append(account.getID()).append(" from ");
            SB.append(oldState == null ? "Any" : oldState.name());
            SB.append(" to ").append(newState.name());
            OrderMate.LOG.info(SB.toString());
            // A null oldState scans every state value. changeDocketsForAccount skips the state
            // equal to newState, so dockets already in the target state are left alone.
            if (oldState == null) {
                // Check all states
                for (KTSDocketState nextState : KTSDocketState.values()) {
                    changeDocketsForAccount(account, nextState, newState);
                }
            } else {
                changeDocketsForAccount(account, oldState, newState);
            }
        } else {
            OrderMate.LOG.warn("No Controller set, cannot move dockets for " + account.getID());
        }
    }

    /**
     * Returns Integer.MAX_VALUE when isKtsUnholdToEndOfQueue is set, otherwise 0. The value is
     * passed unchanged as the position for every docket moved in one call.
     */
    private int getChangeStateMoveToPosition() {
        int position = 0;
        if (SystemProperty.getInstance().isKtsUnholdToEndOfQueue()) {
            position = Integer.MAX_VALUE;
        }
        return position;
    }

    private void changeDocketsForAccount(Account account, KTSDocketState oldState, KTSDocketState newState) {
        // Moving from a state to itself would only reposition dockets, so it is treated as a
        // no-op.
        if (!oldState.equals(newState)) {
            final int position = getChangeStateMoveToPosition();
            // Iterates over a copy so the loop is not disturbed when moving a docket changes the
            // controller's list for oldState.
            for (final KTSDocket nextDocket : new ArrayList<KTSDocket>(controller.getDocketList(oldState))) {
                // A docket's target account takes precedence over its own account when deciding
                // who it belongs to.
                Account relevantAccount = nextDocket.getTargetAccount();
                if (relevantAccount == null) {
                    relevantAccount = nextDocket.getAccount();
                }
                // Accounts are compared by ID because the argument arrives by remote call as a
                // deserialized object, not the same instance the controller holds.
                if (relevantAccount.getID().equals(account.getID())) {
                    // Moves directly when already on the event dispatch thread with a context.
                    // Otherwise the move is queued on KTSMate's context, or run on the calling
                    // thread if there is no context.
                    if ((AppContext.getAppContext() != null) && SwingUtilities.isEventDispatchThread()) {
                        controller.changeDocketState(nextDocket, newState, position);
                    } else if (KTSMate.getAppContext() != null) {
                        // Queued moves run after this method returns, so the remote caller can get
                        // its reply before the dockets have changed state.
                        SunToolkit.invokeLaterOnAppContext(KTSMate.getAppContext(), new Runnable() {
                            public void run() {
                                controller.changeDocketState(nextDocket, newState, position);
                            }
                        });
                    } else {
                        controller.changeDocketState(nextDocket, newState, position);
                    }
                }
            }
        }
    }
}
