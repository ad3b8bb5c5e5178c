/*
 * Base pipe for the stage that splits a flat collection of sales item summaries into summary
 * collections. doPump hands the summaries to group, which subclasses implement. The constructor
 * gives Collection class tokens for both the input and output types.
 */
package utils.ktsmate.summary;

import au.com.ordermate.pipeline.AbstractPipe;

import java.util.Collection;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

public abstract class  KTSSummaryGroupingStrategy extends AbstractPipe<Collection<SalesItemSummary>, Collection<SalesItemSummaryCollection<?>>> {

    public KTSSummaryGroupingStrategy() {
        super(castToGeneric(Collection.class), castToGeneric(Collection.class));
    }

    @Override
    public Collection<SalesItemSummaryCollection<?>> doPump(Collection<SalesItemSummary> summaries) {
        return group(summaries);
    }

    public abstract Collection<SalesItemSummaryCollection<?>> group(Collection<SalesItemSummary> summaries);
}
