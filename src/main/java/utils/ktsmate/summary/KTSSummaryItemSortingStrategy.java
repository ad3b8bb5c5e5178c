/*
 * Base pipe for the last ordering stage, which reorders a list of SalesItemSummaryGroupCollection
 * values. doPump delegates to the abstract sort, so the list one subclass returns is the list the
 * next stage receives.
 */
package utils.ktsmate.summary;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.Collection;
import java.util.List;

public abstract class KTSSummaryItemSortingStrategy extends AbstractPipe<List<SalesItemSummaryGroupCollection<?>>, List<SalesItemSummaryGroupCollection<?>>> {

  public KTSSummaryItemSortingStrategy() {
    super(castToGeneric(Collection.class), castToGeneric(List.class));
  }

  @Override
  public List<SalesItemSummaryGroupCollection<?>> doPump(List<SalesItemSummaryGroupCollection<?>> summaryGroups) {
    return sort(summaryGroups);
  }

  public abstract List<SalesItemSummaryGroupCollection<?>> sort(List<SalesItemSummaryGroupCollection<?>> groupCollections);
}
