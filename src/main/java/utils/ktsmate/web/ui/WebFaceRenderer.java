/*
 * Builds one order tile for the display: an optional 200x200 picture and an HTML label made from a
 * docket summary. The constructor loads the summary's printer, whose web settings decide whether
 * the picture, customer name, order number and order time appear, and sets the summary's now-ready
 * timeout from the printer's value in seconds. setTPXSummary writes one escaped div per shown
 * field; setIcon fills the picture when one exists.
 */
package utils.ktsmate.web.ui;

import au.com.ordermate.persistence.PersistenceManager;

import com.vaadin.server.Resource;
import com.vaadin.server.Sizeable;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.sales.Account;
import ordermate.webresource.tpx.TPXDocketSummary;

public class WebFaceRenderer extends CssLayout {
    /**
     * The format "h:mm a" gives, for example, "3:07 PM". Each tile has its own, since a format is
     * not safe to share between request threads.
     */
    private DateFormat dateFormat = new SimpleDateFormat("h:mm a");
    private float DEFAULT_WIDTH = 200; //the default width
    private float DEFAULT_HEIGHT = 200; //the default height
    private int MILLIS_PER_SECOND = 1000;
    private TPXDocketSummary summary;
    private Embedded facePic;
    private Label descLabel;

    public WebFaceRenderer(String style, TPXDocketSummary aSummary) {
        KTSDocketPrinter ktsPrinter = PersistenceManager.getByID(aSummary.getPrinterId(), KTSDocketPrinter.class);

        addStyleName(style);
        if (ktsPrinter.getWebShowIcons()) {
            facePic = new Embedded();
            facePic.setWidth(DEFAULT_WIDTH, Sizeable.Unit.PIXELS);
            facePic.setHeight(DEFAULT_HEIGHT, Sizeable.Unit.PIXELS);
            addComponent(facePic);
        }
        // Placeholder, replaced by setTPXSummary before the constructor returns.
        descLabel = new Label("<b>No data</b>", ContentMode.HTML);
        descLabel.addStyleName("docket_data");
        addComponent(descLabel);
        setSizeUndefined();
        //convert the timeout from seconds to milliseconds
        aSummary.setNowReadyTimeout(ktsPrinter.getWebNowReadyTimeout() * MILLIS_PER_SECOND);
        setTPXSummary(aSummary,ktsPrinter);
    }

    public Label getDescLabel() {
        return descLabel;
    }

    public Embedded getFacePic() {
        return facePic;
    }

    /**
     * Escapes & first so the entities added after it are not escaped twice, e.g. Tom & <Jo>
     * becomes Tom &amp; &lt;Jo&gt;.
     */
    private static String escapeHtml(final String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * When enabled, appends one div line with the given class and value, e.g. class orderno with
     * value 42; otherwise the builder is left unchanged. Returns the same builder.
     */
    private StringBuilder appendDivToString(final StringBuilder builder, final String divClass, final String value, final boolean enabled) {
        if (enabled)
            builder.append("<div class=\"" + divClass + "\">" + escapeHtml(value) + "</div>\n");
        return builder;
    }

    private StringBuilder appendDivToString(final StringBuilder builder, final String divClass, final long value, final boolean enabled) {
        if (enabled)
            builder.append("<div class=\"" + divClass + "\">" + value + "</div>\n");
        return builder;
    }


    public void setTPXSummary(final TPXDocketSummary aSummary, final KTSDocketPrinter ktsPrinter) {
        // Kept so WebFaceUI can match this tile to later dockets by account id.
        summary = aSummary;
        StringBuilder html = new StringBuilder();
        // A null or empty name still adds an empty div with classes name and unknown whenever
        // names are shown.
        if (summary.getShortenedCustomerName() != null && !"".equals(summary.getShortenedCustomerName())) {
            html = appendDivToString(html, "name known", summary.getShortenedCustomerName(),ktsPrinter.getWebShowCustomerNames());
        } else {
            html = appendDivToString(html, "name unknown", "",ktsPrinter.getWebShowCustomerNames());
        }
        // The order number comes from the account record, looked up on every call.
        Account acc = PersistenceManager.getByID(summary.getAccountId(), Account.class);
        html = appendDivToString(html, "orderno", acc.getOrderNumber() , ktsPrinter.getWebShowOrderNumber());
        html = appendDivToString(html, "ordertime", dateFormat.format(summary.getCreatedDate()),ktsPrinter.getWebShowOrderTime());
        descLabel.setValue(html.toString());
    }

    public TPXDocketSummary getTPXSummary() {
        return summary;
    }

    /**
     * facePic exists only when the printer shows icons; otherwise the call does nothing.
     */
    public void setIcon(Resource resource) {
        if(facePic!=null)
            facePic.setSource(resource);
    }

    public TPXDocketSummary getSummary() {
        return summary;
    }
}
