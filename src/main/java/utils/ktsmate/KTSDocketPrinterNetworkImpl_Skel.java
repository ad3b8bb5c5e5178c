/*
 * Serves incoming remote calls in the original RMI protocol for KTSDocketPrinterNetworkImpl.
 * dispatch first resolves which operation was requested, either from a per-method hash or from an
 * operation number checked against the interface hash. It then reads that operation's arguments in
 * the order the stub writes them, calls the server object, and opens an empty normal-return result
 * stream. The operations array order, the stub's operation numbers and the switch cases must all
 * agree.
 */
package utils.ktsmate;

import au.com.ordermate.networkio.NotificationDetails;

import java.rmi.Remote;

import ordermate.database.docket.AbstractDocket;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;

public final class KTSDocketPrinterNetworkImpl_Skel
        implements java.rmi.server.Skeleton {

    /**
     * Index 0 is changeDocketState and index 1 is doPrint, matching the numbers the stub passes to
     * newCall and the cases in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void changeDocketState(ordermate.database.sales.Account, ordermate.database.hardware.physical.kts.KTSDocketState, ordermate.database.hardware.physical.kts.KTSDocketState)"), new java.rmi.server.Operation("void doPrint(ordermate.database.docket.AbstractDocket, au.com.ordermate.networkio.NotificationDetails)")
    };

    /**
     * Must equal the stub's interfaceHash, or numbered calls are rejected.
     */
    private static final long interfaceHash = 7991987409916868141L;

    public void dispatch(Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
            throws Exception {
        int operationIndex;
        // A negative opnum means the call names its method by hash. The two accepted values are
        // the hashes the stub sends for changeDocketState and doPrint.
        if (opnum < 0) {
            if (hash == 2205609773817758784L) {
                operationIndex = 0;
            } else if (hash == 5000762934019897492L) {
                operationIndex = 1;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // A non-negative opnum is trusted as an index only after the interface hash matches.
            if (hash != interfaceHash) {
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            }
            operationIndex = opnum;
        }
        // Throws ClassCastException if the dispatched object is not this implementation.
        KTSDocketPrinterNetworkImpl server = (KTSDocketPrinterNetworkImpl) obj;
        switch (operationIndex) {
            case 0: {
                Account account;
                KTSDocketState oldState;
                KTSDocketState newState;
                try {
                    // Reads account, oldState, then newState, the order the stub writes them. The
                    // finally block releases the input stream even when reading fails.
                    java.io.ObjectInput in = call.getInputStream();
                    account = (Account) in.readObject();
                    oldState = (KTSDocketState) in.readObject();
                    newState = (KTSDocketState) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.changeDocketState(account, oldState, newState);
                try {
                    // Passing true marks a normal return. The method is void, so nothing is
                    // written to the stream.
                    call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                AbstractDocket docket;
                NotificationDetails details;
                try {
                    // Reads docket, then details, matching the stub's write order.
                    java.io.ObjectInput in = call.getInputStream();
                    docket = (AbstractDocket) in.readObject();
                    details = (NotificationDetails) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.doPrint(docket, details);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached for any operation number other than 0 or 1 that passed the interface
                // hash check.
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }

    public java.rmi.server.Operation[] getOperations() {
        // Returns a copy so callers cannot replace entries in the shared static array.
        return operations.clone();
    }
}
