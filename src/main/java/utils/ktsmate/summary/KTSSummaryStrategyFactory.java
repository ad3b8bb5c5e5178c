/*
 * Creates the pluggable summary stages. Aggregation and group sorting each have one fixed
 * implementation. The grouping stage and the item sorting stage are picked from a configured type
 * value, and a value the factory does not handle is rejected rather than replaced by a default.
 */
package utils.ktsmate.summary;

import ordermate.database.hardware.physical.kts.KTSSummaryGroupingStrategyType;
import ordermate.database.hardware.physical.kts.KTSSummarySortingStrategyType;

import utils.ktsmate.summary.pipes.ItemLevelAggregationStrategy;
import utils.ktsmate.summary.pipes.grouping.ByInventoryCategoryGroupingStrategy;
import utils.ktsmate.summary.pipes.grouping.NoGroupingStrategy;
import utils.ktsmate.summary.pipes.sorting.ByNameSummarySortingStrategy;
import utils.ktsmate.summary.pipes.sorting.ByQuantitySummarySortingStrategy;
import utils.ktsmate.summary.pipes.sorting.BySequenceGroupSortingStrategy;

public class KTSSummaryStrategyFactory {

  public KTSSummaryAggregationStrategy createAggregationStrategy() {
    return new ItemLevelAggregationStrategy();
  }

  public KTSSummaryGroupingStrategy createGroupingStrategy(KTSSummaryGroupingStrategyType type) {
    // None maps to no grouping and Category to grouping by inventory category; any other value,
    // including null, falls through to the exception.
    KTSSummaryGroupingStrategy strategy = null;
    if (type == KTSSummaryGroupingStrategyType.None) {
      strategy = new NoGroupingStrategy();
    } else if (type == KTSSummaryGroupingStrategyType.Category) {
      strategy = new ByInventoryCategoryGroupingStrategy();
    } else {
      throw new IllegalArgumentException("Given Summary Grouping Strategy Type not recognised");
    }
    return strategy;
  }

  public KTSSummaryGroupSortingStrategy createGroupSortingStrategy() {
    return new BySequenceGroupSortingStrategy();
  }

  public KTSSummaryItemSortingStrategy createItemSortingStrategy(KTSSummarySortingStrategyType type) {
    KTSSummaryItemSortingStrategy strategy = null;
    // Name sorts items by name and Quantity by quantity; any other value, null included, throws
    // IllegalArgumentException.
    if (type == KTSSummarySortingStrategyType.Name) {
      strategy = new ByNameSummarySortingStrategy();
    } else if (type == KTSSummarySortingStrategyType.Quantity) {
      strategy = new ByQuantitySummarySortingStrategy();
    } else {
      throw new IllegalArgumentException("Given Summary Sorting Strategy Type not recognised");
    }
    return strategy;
  }
}
