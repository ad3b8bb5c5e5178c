// Stand-in for the platform's HTML text builder: Swing label text in <html>, with bold parts.
package au.com.ordermate.util;

import org.apache.commons.lang.StringEscapeUtils;

public class HtmlBuilder {

    private final StringBuilder body = new StringBuilder();

    public HtmlBuilder append(String text) {
        body.append(StringEscapeUtils.escapeHtml(text));
        return this;
    }

    public HtmlBuilder appendBold(String text) {
        body.append("<b>").append(StringEscapeUtils.escapeHtml(text)).append("</b>");
        return this;
    }

    @Override
    public String toString() {
        return "<html>" + body + "</html>";
    }
}
