// Stand-in for the platform's gateway notifier: told the outcome of each processed item.
package au.com.ordermate.gateway;

public interface GatewayNotifier<T> {

    void notifyProcess(T processedValue, boolean processSuccessful);
}
