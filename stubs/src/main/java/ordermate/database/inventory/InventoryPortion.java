// Stand-in for the platform's portion of a unit: a fraction written as text, "1" for the whole.
package ordermate.database.inventory;

import java.io.Serializable;

public class InventoryPortion implements Serializable {

    private final String fraction;

    private InventoryPortion(String fraction) {
        this.fraction = fraction;
    }

    public static InventoryPortion valueOf(String fraction) {
        return new InventoryPortion(fraction);
    }

    public String getFraction() {
        return fraction;
    }

    @Override
    public String toString() {
        return fraction;
    }
}
