// Stand-in for the platform's HTML text builder: Swing label text in <html>, with bold parts.
package au.com.ordermate.util;

public class HtmlBuilder {

    private final StringBuilder body = new StringBuilder();

    public HtmlBuilder append(String text) {
        body.append(escape(text));
        return this;
    }

    public HtmlBuilder appendBold(String text) {
        body.append("<b>").append(escape(text)).append("</b>");
        return this;
    }

    @Override
    public String toString() {
        return "<html>" + body + "</html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
