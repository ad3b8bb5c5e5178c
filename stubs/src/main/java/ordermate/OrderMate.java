// Stand-in for the platform's constants: the application logger, the version and KTSMate's RMI ports.
package ordermate;

import org.apache.log4j.Logger;

import au.com.ordermate.OrderMateLog;

public class OrderMate {

    public static final Logger LOG = OrderMateLog.LOG;

    public static final String VERSION = "4.2.0";

    /** The ports a KTSMate instance may share its RMI objects on; UniqueTask probes them. */
    public static final int[] KTSMATE_RMI_PORTS = {11106, 11107, 11108, 11109, 11110, 11111, 11112, 11113, 11114, 11115};
}
