/*
 * Base pipe for the stage that puts summary collections into display order. doPump forwards the
 * unordered collection to sort, which subclasses implement to return a List. The constructor gives
 * Collection as the input type token and List as the output type token.
 */
package utils.ktsmate.summary;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.Collection;
import java.util.List;

import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

public abstract class KTSSummaryGroupSortingStrategy extends AbstractPipe<Collection<SalesItemSummaryCollection<?>>, List<SalesItemSummaryCollection<?>>> {

  public KTSSummaryGroupSortingStrategy() {
    super(castToGeneric(Collection.class), castToGeneric(List.class));
  }

  @Override
  public List<SalesItemSummaryCollection<?>> doPump(Collection<SalesItemSummaryCollection<?>> summaryGroups) {
    return sort(summaryGroups);
  }

  public abstract List<SalesItemSummaryCollection<?>> sort(Collection<SalesItemSummaryCollection<?>> summaryGroups);
}
