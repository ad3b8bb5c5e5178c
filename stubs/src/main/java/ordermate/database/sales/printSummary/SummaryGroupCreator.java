// Stand-in for the platform's group maker: groups summaries by a grouping strategy, keeping groups
// with the same headers together in the order they first come.
package ordermate.database.sales.printSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ordermate.database.hardware.DocketGrouping;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.VirtualPrinter.PrepDocketGrouping;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.SalesItemSummaryCreator;

public class SummaryGroupCreator {

    private final SummaryGroupingStrategy strategy;
    private boolean reprinted;
    private String systemState;

    public SummaryGroupCreator(VirtualPrinter printer) {
        this(getStrategy(printer));
    }

    public SummaryGroupCreator(SummaryGroupingStrategy strategy) {
        this.strategy = strategy;
    }

    /** The printer's property grouping when it has one, else the grouping its prep-docket grouping names. */
    public static SummaryGroupingStrategy getStrategy(VirtualPrinter printer) {
        return printer.getDocketGroupingPrep() != null ? PropertySummaryGroupingStrategy.createStrategyFrom(printer.getDocketGroupingPrep())
                : getStrategyByName(printer.getPrepDocketGrouping());
    }

    /** The strategy of a PrepDocketGrouping name; an unknown or empty name groups nothing. */
    public static SummaryGroupingStrategy getStrategyByName(String name) {
        PrepDocketGrouping grouping = PrepDocketGrouping.NONE;
        for (PrepDocketGrouping next : PrepDocketGrouping.values()) {
            if (next.name().equals(name)) {
                grouping = next;
            }
        }
        if (grouping == PrepDocketGrouping.NAME_IGNORE_COMBO) {
            return new GroupByNameIgnoreComboStrategy();
        }
        return PropertySummaryGroupingStrategy.createStrategyFrom(grouping == PrepDocketGrouping.NONE ? null : DocketGrouping.valueOf(grouping.name()));
    }

    /** Whether group quantities count printed (reprinted) rather than unprinted quantities. */
    public SummaryGroupCreator reprinted(boolean reprinted) {
        this.reprinted = reprinted;
        return this;
    }

    /** The item state that group quantities count; by default every state. */
    public SummaryGroupCreator systemState(String state) {
        this.systemState = state;
        return this;
    }

    public List<SalesItemSummaryGroup> createSummaryGroups(List<SalesItemSummary> summaries) {
        Map<List<Object>, List<List<SalesItemSummary>>> byHeaders = new LinkedHashMap<List<Object>, List<List<SalesItemSummary>>>();
        Map<Object, List<SalesItemSummary>> byKey = new HashMap<Object, List<SalesItemSummary>>();
        for (SalesItemSummary summary : summaries) {
            Object key = strategy.getGroupKey(summary.getSalesItem());
            List<SalesItemSummary> members = key == null ? null : byKey.get(key);
            if (members == null) {
                members = new ArrayList<SalesItemSummary>();
                if (key != null) {
                    byKey.put(key, members);
                }
                List<Object> headers = strategy.getIdentifiers(summary.getSalesItem());
                List<List<SalesItemSummary>> sameHeaders = byHeaders.get(headers);
                if (sameHeaders == null) {
                    sameHeaders = new ArrayList<List<SalesItemSummary>>();
                    byHeaders.put(headers, sameHeaders);
                }
                sameHeaders.add(members);
            }
            members.add(summary);
        }
        List<SalesItemSummaryGroup> groups = new ArrayList<SalesItemSummaryGroup>();
        for (Map.Entry<List<Object>, List<List<SalesItemSummary>>> headed : byHeaders.entrySet()) {
            for (List<SalesItemSummary> members : headed.getValue()) {
                groups.add(new SalesItemSummaryGroup(members, headed.getKey(), systemState, reprinted));
            }
        }
        return groups;
    }

    public List<SalesItemSummaryGroup> createSummaryGroupsFromItems(List<SalesItem> items) {
        return createSummaryGroups(new SalesItemSummaryCreator(null).getSummaries(items));
    }
}
