/*
 * Acts as the client-side proxy for KTSDocketPrinterNetwork: each method sends its arguments to
 * the remote implementation and blocks until the call completes. A static initializer picks the
 * calling style once per class load. It uses RemoteRef.invoke with a Method and per-method hash
 * when that overload exists, otherwise the newCall, invoke, done sequence with operation numbers
 * and the interface hash. Both styles rethrow runtime and remote exceptions unchanged and wrap any
 * other checked exception in UnexpectedException.
 */
package utils.ktsmate;

import au.com.ordermate.networkio.NotificationDetails;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import ordermate.database.docket.AbstractDocket;
import ordermate.database.hardware.physical.kts.KTSDocketPrinterNetwork;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;

public final class KTSDocketPrinterNetworkImpl_Stub
        extends RemoteStub
        implements KTSDocketPrinterNetwork, Remote {

    /**
     * Array positions give the operation numbers 0 and 1 used in newCall, and must match the
     * skeleton's table.
     */
    private static final Operation[] operations = {
        new Operation("void changeDocketState(ordermate.database.sales.Account, ordermate.database.hardware.physical.kts.KTSDocketState, ordermate.database.hardware.physical.kts.KTSDocketState)"), new Operation("void doPrint(ordermate.database.docket.AbstractDocket, au.com.ordermate.networkio.NotificationDetails)")
    };

    /**
     * Sent with numbered calls; the skeleton rejects any other value with a mismatch exception.
     */
    private static final long interfaceHash = 7991987409916868141L;

    private static boolean useNewInvoke;
    private static Method changeDocketStateMethod;

    private static Method doPrintMethod;

    private static final long serialVersionUID = 2;

    static {
        try {
            // Probes for the four-argument invoke overload. The Method lookups below sit in the
            // same try, so failing any of them selects the numbered path.
            java.rmi.server.RemoteRef.class.getMethod("invoke", new Class[]{java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, long.class});
            useNewInvoke = true;
                // These Method fields are only assigned on the hash path and are read only when
                // useNewInvoke is true.
                changeDocketStateMethod = KTSDocketPrinterNetwork.class.getMethod("changeDocketState", new Class[]{ordermate.database.sales.Account.class,ordermate.database.hardware.physical.kts.KTSDocketState.class,ordermate.database.hardware.physical.kts.KTSDocketState.class});
                doPrintMethod = KTSDocketPrinterNetwork.class.getMethod("doPrint", new Class[]{ordermate.database.docket.AbstractDocket.class,au.com.ordermate.networkio.NotificationDetails.class});
        } catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    // constructor
    public KTSDocketPrinterNetworkImpl_Stub() {
        super();
    }

    // constructor
    public KTSDocketPrinterNetworkImpl_Stub(RemoteRef ref) {
        // The RemoteRef given here becomes the inherited ref field that both calling styles use.
        super(ref);
    }

    // remote method
    public void changeDocketState(Account $param_Account_1, KTSDocketState $param_KTSDocketState_2, KTSDocketState $param_KTSDocketState_3)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // This hash is the one the skeleton maps to operation 0.
                ref.invoke(this, changeDocketStateMethod, new Object[]{$param_Account_1, $param_KTSDocketState_2, $param_KTSDocketState_3}, 2205609773817758784L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    // Write order must match the skeleton's read order: account, old state, new
                    // state.
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_Account_1);
                    out.writeObject($param_KTSDocketState_2);
                    out.writeObject($param_KTSDocketState_3);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                // invoke sends the call and waits for the reply; done then releases the call's
                // resources.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any checked exception other than RemoteException is wrapped, since the interface
            // method declares only RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // remote method
    public void doPrint(AbstractDocket $param_AbstractDocket_1, NotificationDetails $param_NotificationDetails_2)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // This hash is the one the skeleton maps to operation 1.
                ref.invoke(this, doPrintMethod, new Object[]{$param_AbstractDocket_1, $param_NotificationDetails_2}, 5000762934019897492L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // Written as docket then details, the order the skeleton reads them.
                    out.writeObject($param_AbstractDocket_1);
                    out.writeObject($param_NotificationDetails_2);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
