// Stand-in for the platform's remote interface of a kitchen display. The pregenerated stub and
// skeleton hash these exact method names and parameter types.
package ordermate.database.hardware.physical.kts;

import java.rmi.Remote;
import java.rmi.RemoteException;

import au.com.ordermate.networkio.NotificationDetails;
import ordermate.database.docket.AbstractDocket;
import ordermate.database.sales.Account;

public interface KTSDocketPrinterNetwork extends Remote {

    void changeDocketState(Account account, KTSDocketState oldState, KTSDocketState newState) throws RemoteException;

    void doPrint(AbstractDocket docket, NotificationDetails details) throws RemoteException;
}
