/*
 * Turns a set of dockets into the lines of a summary display by pushing them through a fixed
 * six-stage pipe chain. Dockets are first aggregated into per-item summaries, then grouped, the
 * groups ordered, regrouped by the local printer's summary item group strategy, items ordered, and
 * finally converted to KTSLine objects. Each stage's output type is the next stage's input type,
 * so the order in process cannot change freely. The setters swap single stages, and because
 * process rebuilds the chain on every call, a swap takes effect on the next call.
 */
package utils.ktsmate.summary;

import au.com.ordermate.pipeline.AbstractPipe;
import au.com.ordermate.pipeline.GenericPipe;
import au.com.ordermate.pipeline.GenericPipeline;

import java.util.Collection;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.printSummary.SummaryGroupCreator;
import ordermate.database.sales.printSummary.collecting.SalesItemSummaryCollection;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.summary.pipes.ItemLevelAggregationStrategy;
import utils.ktsmate.summary.pipes.KTSConverter;
import utils.ktsmate.summary.pipes.grouping.ItemSummaryGroupingStrategy;
import utils.ktsmate.summary.pipes.grouping.NoGroupingStrategy;
import utils.ktsmate.summary.pipes.sorting.ByNameSummarySortingStrategy;
import utils.ktsmate.summary.pipes.sorting.BySequenceGroupSortingStrategy;

public class KTSSummaryPipeline {

    /**
     * A single pipeline instance is kept and reused; process empties it and refills it on each
     * call.
     */
    private GenericPipeline<Collection<KTSDocket>, List<KTSLine>> pipeline = new GenericPipeline<>(AbstractPipe.castToGeneric(Collection.class), AbstractPipe.castToGeneric(List.class));
    private GenericPipe<Collection<KTSDocket>, Collection<SalesItemSummary>> aggregationStrategy;
    private GenericPipe<Collection<SalesItemSummary>, Collection<SalesItemSummaryCollection<?>>> groupStrategy= new NoGroupingStrategy();
    private GenericPipe<Collection<SalesItemSummaryCollection<?>>, List<SalesItemSummaryCollection<?>>> groupSortingStrategy;
    private GenericPipe<List<SalesItemSummaryGroupCollection<?>>, List<SalesItemSummaryGroupCollection<?>>> itemSortingStrategy;
    private KTSConverter ktsConverter = new KTSConverter();

    {
        // Defaults used until a setter replaces them: item-level aggregation, ordering groups by
        // sequence and ordering items by name.
        aggregationStrategy = new ItemLevelAggregationStrategy();
        groupSortingStrategy = new BySequenceGroupSortingStrategy();
        itemSortingStrategy = new ByNameSummarySortingStrategy();
    }

    public List<KTSLine> process(Collection<KTSDocket> dockets) {
        // Built on every call, so a change to the local printer's summary item group strategy is
        // used the next time process runs.
        ItemSummaryGroupingStrategy summaryGroupingStrategy = new ItemSummaryGroupingStrategy(SummaryGroupCreator.getStrategyByName(KTSMate.getLocalPrinter().getSummaryItemGroupStrategy()));
        // Clearing first stops the pipes added by an earlier call from piling up ahead of this
        // call's pipes.
        pipeline.clearPipes();
        pipeline.addPipe(aggregationStrategy);
        pipeline.addPipe(groupStrategy);
        pipeline.addPipe(groupSortingStrategy);
        pipeline.addPipe(summaryGroupingStrategy);
        pipeline.addPipe(itemSortingStrategy);
        pipeline.addPipe(ktsConverter);
        return pipeline.pump(dockets);
    }

    /**
     * Replaces the first stage; it must still accept dockets and produce summaries so the later
     * stages line up.
     */
    public void setAggregationStrategy(GenericPipe<Collection<KTSDocket>, Collection<SalesItemSummary>> aggregator) {
        aggregationStrategy = aggregator;
    }

    public void setGroupSortingStrategy(GenericPipe<Collection<SalesItemSummaryCollection<?>>, List<SalesItemSummaryCollection<?>>> sorter) {
        groupSortingStrategy = sorter;
    }

    public void setItemSortingStrategy(GenericPipe<List<SalesItemSummaryGroupCollection<?>>, List<SalesItemSummaryGroupCollection<?>>> sorter) {
        itemSortingStrategy = sorter;
    }

    public void setGroupStrategy(GenericPipe<Collection<SalesItemSummary>, Collection<SalesItemSummaryCollection<?>>> groupStrategy) {
        this.groupStrategy = groupStrategy;
    }
}
