// Stand-in for the platform's size of an added or removed ingredient, known by its abbreviated name
// (such as "Xtra").
package ordermate.database.inventory;

import java.io.Serializable;

public class ModificationSize implements Serializable {

    private final String abbreviatedName;

    private ModificationSize(String abbreviatedName) {
        this.abbreviatedName = abbreviatedName;
    }

    public static ModificationSize valueOf(String abbreviatedName) {
        return new ModificationSize(abbreviatedName);
    }

    public String getAbbreviatedName() {
        return abbreviatedName;
    }

    @Override
    public String toString() {
        return abbreviatedName;
    }
}
