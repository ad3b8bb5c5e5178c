// Stand-in for the platform's registry of the process-wide input adapter.
package ordermate.gui;

public class InputAdapterFactory {

    private static InputAdapter adapter = new InputAdapter();

    public static void configureAdapter(InputAdapter inputAdapter) {
        adapter = inputAdapter;
    }
}
