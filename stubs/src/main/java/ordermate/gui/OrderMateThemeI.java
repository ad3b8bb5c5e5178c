// Stand-in for the platform's theme type: the house style that the GUI components share; Helper
// holds the one in use.
package ordermate.gui;

public interface OrderMateThemeI {

    class Helper {

        private static OrderMateThemeI theme;

        public static void setTheme(OrderMateThemeI newTheme) {
            theme = newTheme;
        }
    }
}
