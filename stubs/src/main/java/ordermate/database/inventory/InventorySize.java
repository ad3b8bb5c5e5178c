// Stand-in for the platform's size of a unit, known by its short name (such as "Lg").
package ordermate.database.inventory;

import java.io.Serializable;

public class InventorySize implements Serializable {

    private final String shortName;

    private InventorySize(String shortName) {
        this.shortName = shortName;
    }

    public static InventorySize valueOf(String shortName) {
        return new InventorySize(shortName);
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public String toString() {
        return shortName;
    }
}
