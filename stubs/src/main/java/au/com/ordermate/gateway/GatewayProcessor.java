// Stand-in for the platform's gateway processor: handles one queued item on the gateway's thread.
package au.com.ordermate.gateway;

public interface GatewayProcessor<T> {

    /** True when the item was handled, false when it failed. */
    boolean processIncoming(T toProcess);
}
