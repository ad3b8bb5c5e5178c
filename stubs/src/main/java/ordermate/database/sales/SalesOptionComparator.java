// Stand-in for the platform's print order of a component's options: by option group, then by
// option, each in its sequence; every unit's options follow the same order.
package ordermate.database.sales;

import java.util.Comparator;

import ordermate.database.Sequenced;
import ordermate.database.inventory.InventoryUnit;

public class SalesOptionComparator implements Comparator<SalesOption> {

    public SalesOptionComparator(InventoryUnit unit) {
    }

    public int compare(SalesOption o1, SalesOption o2) {
        int byGroup = Sequenced.SequenceComparator.getInst().compare(o1.getOption().getOptionGroup(), o2.getOption().getOptionGroup());
        return byGroup != 0 ? byGroup : Sequenced.SequenceComparator.getInst().compare(o1.getOption(), o2.getOption());
    }
}
