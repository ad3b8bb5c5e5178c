// Stand-in for the platform's summary panel item orders: by name, or by quantity.
package ordermate.database.hardware.physical.kts;

public enum KTSSummarySortingStrategyType {
    Name, Quantity
}
