// Stand-in for the platform's text summary of one item for a printed docket: its description and
// the texts of its options, added and removed ingredients.
package ordermate.database.sales.printSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.SalesItemSummary;

public class DocketSummary implements Serializable {

    private String description = "";
    private List<String> options = new ArrayList<String>();
    private List<String> pluses = new ArrayList<String>();
    private List<String> minuses = new ArrayList<String>();
    private SalesItemSummary originalSummary;

    public String getDescription() {
        return description;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getPluses() {
        return pluses;
    }

    public List<String> getMinuses() {
        return minuses;
    }

    public SalesItemSummary getOriginalSummary() {
        return originalSummary;
    }
}
