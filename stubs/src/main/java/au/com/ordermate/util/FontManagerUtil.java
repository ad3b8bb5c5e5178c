// Stand-in for the platform's font set-up: chooses the UI font family available on this machine and
// makes it, plain at the given size, the font of every Swing component type.
package au.com.ordermate.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontManagerUtil {

    /** The families tried in order; the logical SansSerif font is the last resort. */
    private static final String[] PREFERRED = {"Tahoma", "Arial", "Liberation Sans", "DejaVu Sans"};

    /**
     * Puts the font into the UI defaults for every font key, which a look and feel installed later
     * keeps, and returns its family name.
     */
    public static String setupFonts(int fontSize) {
        List<String> installed = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        String family = Font.SANS_SERIF;
        for (String name : PREFERRED) {
            if (installed.contains(name)) {
                family = name;
                break;
            }
        }
        for (Object key : new ArrayList<Object>(UIManager.getDefaults().keySet())) {
            if (UIManager.get(key) instanceof Font) {
                UIManager.put(key, new FontUIResource(family, Font.PLAIN, fontSize));
            }
        }
        return family;
    }
}
