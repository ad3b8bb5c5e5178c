// Stand-in for the platform's summary grouping: what heads an item on a docket and which items are
// shown together as one group line.
package ordermate.database.sales.printSummary;

import java.io.Serializable;
import java.util.List;

import ordermate.database.sales.SalesItem;

public interface SummaryGroupingStrategy extends Serializable {

    /** The values that head the item (shown as its group's headers); empty for no header. */
    List<Object> getIdentifiers(SalesItem item);

    /** Summaries of items with the same non-null key make one group; null keeps a summary alone. */
    Object getGroupKey(SalesItem item);
}
