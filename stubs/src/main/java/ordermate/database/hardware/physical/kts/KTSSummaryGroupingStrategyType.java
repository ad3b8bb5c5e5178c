// Stand-in for the platform's summary panel groupings: none, or by inventory category.
package ordermate.database.hardware.physical.kts;

public enum KTSSummaryGroupingStrategyType {
    None, Category
}
