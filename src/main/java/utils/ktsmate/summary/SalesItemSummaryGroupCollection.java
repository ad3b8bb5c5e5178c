/*
 * Pairs a group identifier of any type with the list of summary groups under it. KTSConverter
 * writes a heading line from the identifier only when the identifier is not null.
 */
package utils.ktsmate.summary;

import java.util.List;

import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

public class SalesItemSummaryGroupCollection<T> {

    private T groupIdentifier;
    private List<SalesItemSummaryGroup> summaryGroups;

    public SalesItemSummaryGroupCollection(T groupIdentifier, List<SalesItemSummaryGroup> groups) {
        this.groupIdentifier = groupIdentifier;
        // The list reference is stored as given, so later changes to the caller's list are seen
        // here.
        summaryGroups = groups;
    }

    public T getGroupIdentifier() {
        return groupIdentifier;
    }

    public void setGroupIdentifier(T groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    public List<SalesItemSummaryGroup> getSummaryGroups() {
        return summaryGroups;
    }

    public void setSummaryGroups(List<SalesItemSummaryGroup> groups) {
        summaryGroups = groups;
    }
}
