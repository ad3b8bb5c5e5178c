// Stand-in for the platform's print-job callback: a sender exports it and the printer reports on
// the job through it.
package au.com.ordermate.networkio;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IONotification extends Remote {

    void jobStarted(long jobID) throws RemoteException;

    void jobComplete(long jobID) throws RemoteException;

    void jobError(long jobID) throws RemoteException;
}
