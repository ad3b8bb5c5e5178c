// Stand-in for the platform's TPX payload tool: the XML list of docket summaries that the server's
// /integration/tpx/dockets answers, and customer pictures rebuilt from the bytes it serves.
package ordermate.webresource.tpx;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.misc.resource.ConfigSmallImage;

public class TPXDocketSummaryTool {

    /** The payload: one docket element a summary, its values as attributes (absent when null). */
    public String marshal(List<TPXDocketSummary> summaries) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("dockets");
        doc.appendChild(root);
        for (TPXDocketSummary summary : summaries) {
            Element docket = doc.createElement("docket");
            set(docket, "id", summary.docketId);
            set(docket, "state", summary.state);
            set(docket, "printer", summary.printerId);
            set(docket, "account", summary.accountId);
            set(docket, "customer", summary.customerId);
            set(docket, "customerName", summary.customerName);
            set(docket, "shortName", summary.shortenedCustomerName);
            set(docket, "created", summary.createdDate == null ? null : summary.createdDate.getTime());
            set(docket, "modified", summary.modifiedDate);
            set(docket, "nowReadyTimeout", summary.nowReadyTimeout);
            root.appendChild(docket);
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    private static void set(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }

    /** The summaries of a payload. */
    public List<TPXDocketSummary> unmarshal(String payload) {
        List<TPXDocketSummary> summaries = new ArrayList<TPXDocketSummary>();
        try {
            NodeList dockets = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(payload))).getElementsByTagName("docket");
            for (int i = 0; i < dockets.getLength(); i++) {
                Element docket = (Element) dockets.item(i);
                TPXDocketSummary summary = new TPXDocketSummary();
                summary.docketId = number(docket, "id");
                summary.state = docket.hasAttribute("state") ? KTSDocketState.valueOf(docket.getAttribute("state")) : null;
                summary.printerId = number(docket, "printer");
                summary.accountId = number(docket, "account");
                summary.customerId = number(docket, "customer");
                summary.customerName = docket.hasAttribute("customerName") ? docket.getAttribute("customerName") : null;
                summary.shortenedCustomerName = docket.hasAttribute("shortName") ? docket.getAttribute("shortName") : null;
                summary.createdDate = docket.hasAttribute("created") ? new Date(number(docket, "created")) : null;
                summary.modifiedDate = number(docket, "modified");
                summary.nowReadyTimeout = number(docket, "nowReadyTimeout");
                summaries.add(summary);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Not a TPX docket list: " + payload, ex);
        }
        return summaries;
    }

    private static Long number(Element element, String name) {
        return element.hasAttribute(name) ? Long.valueOf(element.getAttribute(name)) : null;
    }

    /** The customer's picture from its image file bytes; it has none when they hold no image. */
    public ConfigSmallImage reconstructImage(byte[] imageData, String customerName) {
        return new ConfigSmallImage(customerName, imageData);
    }
}
