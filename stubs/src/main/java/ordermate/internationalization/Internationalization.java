// Stand-in for the platform's translations: the English literal for each key the display asks for.
package ordermate.internationalization;

import java.util.HashMap;
import java.util.Map;

public class Internationalization {

    private static final Map<String, String> LITERALS = new HashMap<String, String>();

    static {
        LITERALS.put("ORDER", "Order");
        LITERALS.put("ORDER_EXT_REF", "Ext Ref");
        LITERALS.put("COVERS", "Covers");
        LITERALS.put("COVER", "Cover");
    }

    /** The literal for the key; an unknown key stands for itself. */
    public static String getLiteralFor(String key) {
        String literal = LITERALS.get(key);
        return literal != null ? literal : key;
    }
}
