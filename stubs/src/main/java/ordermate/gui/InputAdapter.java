// Stand-in for the platform's input adapter, through which raw key, scanner and touch input
// reaches the program. The plain adapter passes input on unchanged.
package ordermate.gui;

public class InputAdapter {
}
