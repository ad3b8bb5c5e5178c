// Stand-in for the platform's stored font settings: family, style and point size, kept in a
// column as the text that java.awt.Font.decode reads, such as "Dialog-BOLD-14".
package ordermate.database.gui;

import java.awt.Font;
import java.io.Serializable;

public class FontAttributes implements Serializable {

    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    private final String fontName;
    private final int style;
    private final int pointSize;

    public FontAttributes(String fontName, int style, int pointSize) {
        this.fontName = fontName;
        this.style = style;
        this.pointSize = pointSize;
    }

    public static FontAttributes valueOf(String text) {
        Font font = Font.decode(text);
        return new FontAttributes(font.getName(), font.getStyle(), font.getSize());
    }

    public Font generateFont() {
        return new Font(fontName, style, pointSize);
    }

    public String getFontName() {
        return fontName;
    }

    public int getStyle() {
        return style;
    }

    public int getPointSize() {
        return pointSize;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FontAttributes && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return fontName + "-" + STYLES[style & 3] + "-" + pointSize;
    }
}
