// Stand-in for the platform's application logger holder; the same log4j logger as OrderMate.LOG.
package au.com.ordermate;

import org.apache.log4j.Logger;

public class OrderMateLog {

    public static final Logger LOG = Logger.getLogger("ordermate");
}
