// Stand-in for the platform's registry of the process-wide input adapter.
package ordermate.gui;

public class InputAdapterFactory {

    /** Nothing in this program reads the adapter back, so it is not kept. */
    public static void configureAdapter(InputAdapter inputAdapter) {
    }
}
