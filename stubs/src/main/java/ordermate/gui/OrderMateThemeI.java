// Stand-in for the platform's theme type: the house style that the GUI components share; Helper
// is told the one in use.
package ordermate.gui;

public interface OrderMateThemeI {

    class Helper {

        /** Nothing in this program reads the theme back, so it is not kept. */
        public static void setTheme(OrderMateThemeI newTheme) {
        }
    }
}
