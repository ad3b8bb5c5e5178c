// Stand-in for the platform's prep-docket grouping property: the property of the items under
// which a printer's dockets head them.
package ordermate.database.hardware;

public enum DocketGrouping {
    COMBO, SEAT, CATEGORY
}
