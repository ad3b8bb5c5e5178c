// Stand-in for the platform's plain summary collection, filled one summary at a time.
package ordermate.database.sales.printSummary.collecting;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;

public class DefaultSalesItemSummaryCollection<T> implements SalesItemSummaryCollection<T> {

    private final T key;
    private final List<SalesItemSummary> summaries = new ArrayList<SalesItemSummary>();

    public DefaultSalesItemSummaryCollection(T key) {
        this.key = key;
    }

    public void addToCollection(SalesItemSummary summary) {
        summaries.add(summary);
    }

    public T getCollectionKey() {
        return key;
    }

    public String getDocketLabel() {
        return key == null ? null : key.toString();
    }

    public List<SalesItemSummary> getSummaries() {
        return summaries;
    }
}
