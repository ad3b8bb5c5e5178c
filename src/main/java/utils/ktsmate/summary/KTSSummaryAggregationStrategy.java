/*
 * Base pipe for the first summary stage, which turns a collection of dockets into sales item
 * summaries. doPump passes its input straight to aggregate, which each subclass implements.
 */
package utils.ktsmate.summary;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.Collection;

import ordermate.database.sales.SalesItemSummary;

import utils.ktsmate.docket.KTSDocket;

public abstract class KTSSummaryAggregationStrategy extends AbstractPipe<Collection<KTSDocket>, Collection<SalesItemSummary>> {

  public KTSSummaryAggregationStrategy() {
    super(castToGeneric(Collection.class), castToGeneric(Collection.class));
  }

  @Override
  public Collection<SalesItemSummary> doPump(Collection<KTSDocket> input) {
    return aggregate(input);
  }

  public abstract Collection<SalesItemSummary> aggregate(Collection<KTSDocket> dockets);
}
