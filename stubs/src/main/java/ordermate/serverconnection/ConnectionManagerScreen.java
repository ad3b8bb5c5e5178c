// Stand-in for the platform's connection screen contract: what the server connection monitor calls
// while the server is gone, when it answers again and when its version differs.
package ordermate.serverconnection;

public interface ConnectionManagerScreen {

    void showConnectionInterface();

    void hideConnectionInterface();

    void setNumRetries(String server, int numRetry);

    void connectedToServer(boolean isRedundant, String connectedServer);

    void displayVersionWarningDialog(String serverVersion);
}
