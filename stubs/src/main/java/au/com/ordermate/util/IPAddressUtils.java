// Stand-in for the platform's network helper: the IP addresses of this machine.
package au.com.ordermate.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordermate.OrderMate;

public class IPAddressUtils {

    /** Every address of every interface that is up, loopback included, as text such as "127.0.0.1". */
    public static List<String> getLocalAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nic.isUp()) {
                    for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                        String text = address.getHostAddress();
                        // An IPv6 address carries its interface as "%name", which no stored address has.
                        int scope = text.indexOf('%');
                        addresses.add(scope < 0 ? text : text.substring(0, scope));
                    }
                }
            }
        } catch (SocketException ex) {
            OrderMate.LOG.warn("Cannot list the network interfaces", ex);
        }
        return addresses;
    }
}
