// Stand-in for the platform's callback address of a print job: where the sender's IONotification
// is shared (host, registry port, name) and which job it is about.
package au.com.ordermate.networkio;

import java.io.Serializable;

public class NotificationDetails implements Serializable {

    private final String notifyHost;
    private final int notifyPort;
    private final String rmiName;
    private final long jobID;

    public NotificationDetails(String notifyHost, int notifyPort, String rmiName, long jobID) {
        this.notifyHost = notifyHost;
        this.notifyPort = notifyPort;
        this.rmiName = rmiName;
        this.jobID = jobID;
    }

    public String getNotifyHost() {
        return notifyHost;
    }

    public int getNotifyPort() {
        return notifyPort;
    }

    public String getRMIName() {
        return rmiName;
    }

    public long getJobID() {
        return jobID;
    }

    @Override
    public String toString() {
        return "job " + jobID + " for " + rmiName + " at " + notifyHost + ":" + notifyPort;
    }
}
