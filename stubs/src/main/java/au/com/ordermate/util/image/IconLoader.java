// Stand-in for the platform's icon loader: icons from classpath paths, loaded once each.
package au.com.ordermate.util.image;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import ordermate.OrderMate;

public class IconLoader {

    private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<String, ImageIcon>();

    /** The icon at a classpath path such as "/utils/ktsmate/images/ok.png", or null when there is none. */
    public static ImageIcon get(String path) {
        ImageIcon icon = icons.get(path);
        if (icon == null) {
            URL url = IconLoader.class.getResource(path);
            if (url == null) {
                OrderMate.LOG.warn("No icon at " + path);
                return null;
            }
            icon = new ImageIcon(url);
            icons.put(path, icon);
        }
        return icon;
    }
}
