// Stand-in for the platform's virtual printer (a row of VIRTUALPRINTER): what sales items print
// through, with its prep-docket grouping and sorting. KTS_PRINTER holds the id of the
// KTSDOCKETPRINTER row of the kitchen display that shows its dockets (null for other printers).
package ordermate.database.hardware;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.SalesItem;

public class VirtualPrinter extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<String> PREP_DOCKET_GROUPING;
        public Property<DocketGrouping> DOCKET_GROUPING_PREP;
        public Property<String> DOCKET_SORTING_PREP;
        public Property<String> DOCKET_SORTING_STRATEGY;
        public Property<Boolean> ITEMISED_NOTIFIERS;
    }

    /** The grouping choices of a prep docket; their names also name the summary grouping strategies. */
    public enum PrepDocketGrouping {
        NONE, NAME_IGNORE_COMBO, COMBO, SEAT, CATEGORY;

        public static List<String> getGroupingTypes() {
            List<String> types = new ArrayList<String>();
            for (PrepDocketGrouping grouping : values()) {
                types.add(grouping.name());
            }
            return types;
        }
    }

    private String label;
    private String prepDocketGrouping = PrepDocketGrouping.NONE.name();
    private DocketGrouping docketGroupingPrep;
    private String docketSortingPrep;
    private String docketSortingStrategy;
    private boolean itemisedNotifiers;

    public Props getProperties() {
        return Properties;
    }

    public static List<VirtualPrinter> getAllPrinters() {
        return PersistenceManager.getObjectList(VirtualPrinter.class, "SELECT * FROM VIRTUALPRINTER WHERE ACTIVE = TRUE ORDER BY ID");
    }

    /** The other printers that the items of the course print through, in printer order. */
    public static List<VirtualPrinter> getNotifyPrinters(List<SalesItem> items, int courseIndex, VirtualPrinter thisPrinter, Terminal terminal) {
        List<VirtualPrinter> printers = new ArrayList<VirtualPrinter>();
        for (VirtualPrinter printer : getAllPrinters()) {
            for (SalesItem item : items) {
                if (!printer.equals(thisPrinter) && item.getCourse() == courseIndex && item.isPrintableThrough(terminal, printer)) {
                    printers.add(printer);
                    break;
                }
            }
        }
        return printers;
    }

    public String getLabel() {
        return label;
    }

    /** The name of a PrepDocketGrouping. */
    public String getPrepDocketGrouping() {
        return prepDocketGrouping;
    }

    /** The property to head the items by, or null to group by getPrepDocketGrouping. */
    public DocketGrouping getDocketGroupingPrep() {
        return docketGroupingPrep;
    }

    public String getDocketSortingPrep() {
        return docketSortingPrep;
    }

    public String getDocketSortingStrategy() {
        return docketSortingStrategy;
    }

    public boolean isItemisedNotifiers() {
        return itemisedNotifiers;
    }
}
