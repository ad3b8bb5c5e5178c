// Stand-in for the platform's summary collecting: one collection per key, in the order the keys
// first come.
package ordermate.database.sales.printSummary.collecting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import ordermate.database.sales.SalesItemSummary;

public abstract class AbstractSalesItemSummaryCollectionStrategy {

    private final Map<Object, DefaultSalesItemSummaryCollection<Object>> collections = new LinkedHashMap<Object, DefaultSalesItemSummaryCollection<Object>>();

    /** The key the summary is collected under. */
    protected abstract Object getCollectionKey(SalesItemSummary summary);

    public void makeCollections(Collection<SalesItemSummary> summaries) {
        for (SalesItemSummary summary : summaries) {
            Object key = getCollectionKey(summary);
            DefaultSalesItemSummaryCollection<Object> collection = collections.get(key);
            if (collection == null) {
                collection = new DefaultSalesItemSummaryCollection<Object>(key);
                collections.put(key, collection);
            }
            collection.addToCollection(summary);
        }
    }

    public Collection<SalesItemSummaryCollection<?>> getCollections() {
        return new ArrayList<SalesItemSummaryCollection<?>>(collections.values());
    }
}
