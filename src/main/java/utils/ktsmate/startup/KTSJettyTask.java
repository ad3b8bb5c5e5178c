/*
 * Startup task that starts an embedded Jetty server under the /tpx context with two Vaadin
 * servlets, one for the TPX web face and one for the account barcode UI. The resource base comes
 * from the web-base config value, falling back to the local printer's web-app location. The port
 * comes from web-port, falling back to the printer's stored port or to one derived from the other
 * local printers. Once the server has started, the chosen port is saved on the printer if the
 * printer has a user name.
 */
package utils.ktsmate.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import com.vaadin.server.VaadinServlet;

import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

import utils.ktsmate.KTSMate;
import utils.ktsmate.web.account.AccountBarcodeUI;
import utils.ktsmate.web.ui.TPXWebFace;

public class KTSJettyTask extends AbstractTask {
	
	 /**
	  * Both fields are overwritten from the printer at the start of performTask, so these initial
	  * values are not what the server uses.
	  */
	 private String resourcePath = "C:/webapp";
	 private int port = 8976;

	@Override
	public String getName() {
		return "TPX Jetty";
	}

	@Override
	protected void performTask() throws Exception {
		
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
	    resourcePath = printer.getWebAppLocation();

	    port = printer.getWebAppPort();

	    String basePath = Config.getStringValue("web-base");
		if (basePath == null || basePath.isEmpty()) {

			basePath = resourcePath;

		}

		String basePort = Config.getStringValue("web-port");
		if (basePort == null || basePort.isEmpty()) {

			// Port precedence: a parseable web-port wins, otherwise the printer's stored port is
			// used. A missing stored port, or "None", derives a port from the other printers. A
			// value that fails to parse leaves the printer's web-app port set above.
			if (printer == null || printer.getPort().isEmpty() || printer.getPort().equals("None")) {

				port = getNextPrinterPort();

			} else {

				try {
					port = Integer.parseInt(printer.getPort());
				} catch (Exception ex) {

				}
			}

		} else {

			try {
				port = Integer.parseInt(basePort);
			} catch (Exception ex) {

			}

		}

		OrderMate.LOG.info("web-base set to " + basePath + " port set to " + port);

		String contextPath = "/tpx";

		Server server = new Server(port);
		WebAppContext context = new WebAppContext();
		context.setContextPath(contextPath);
		context.setResourceBase(basePath);
		context.setClassLoader(Thread.currentThread().getContextClassLoader());

		ServletHolder webFaceServlet = makeWebFaces();
		ServletHolder accountBarcodeServlet = makeAccountBarcode();

		// Outside debug mode, both servlets run in Vaadin production mode.
		if (!Config.isDebuging()) {
			webFaceServlet.setInitParameter("productionMode", "true");
			accountBarcodeServlet.setInitParameter("productionMode", "true");
		}
		
		context.addServlet(webFaceServlet, "/webface/*");
		context.addServlet(webFaceServlet, "/VAADIN/*");
		context.addServlet(accountBarcodeServlet, "/accountbarcode/*");

		server.setHandler(context);

		server.start();
		emitProgress();

		// Saving the port lets a later startup reuse it as the printer's stored port in the
		// precedence above.
		if ((printer != null) && printer.getUserName()!= null && !printer.getUserName().isEmpty()) {
			printer.setPort(Integer.toString(port));
			printer.save();
		}
		
	}
	
    private ServletHolder makeWebFaces() {
        // Create the Vaadin servlet
        VaadinServlet servlet = new VaadinServlet();
        ServletHolder vaadinLoader = new ServletHolder(servlet);
        vaadinLoader.setInitParameter("UI", TPXWebFace.class.getCanonicalName());
        // The heartbeat interval is eight hours (28800 seconds), and idle sessions are not closed.
        vaadinLoader.setInitParameter("heartbeatInterval", "28800");
        vaadinLoader.setInitParameter("closeIdleSessions", "false");
        return vaadinLoader;
    }

	private ServletHolder makeAccountBarcode() {
		  // Create the Vaadin servlet
        VaadinServlet servlet = new VaadinServlet();
        ServletHolder vaadinLoader = new ServletHolder(servlet);
        vaadinLoader.setInitParameter("UI", AccountBarcodeUI.class.getCanonicalName());
        vaadinLoader.setInitParameter("session-timeout", "-1");
        vaadinLoader.setAsyncSupported(true);

        return vaadinLoader;
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}
	
	
	 /**
	  * Returns the highest numeric port among the local printers plus 10, skipping "None" and
	  * unparseable values. For example, ports 8976 and 8986 give 8996. With no numeric port at
	  * all, it returns the port field, which by then holds the printer's web-app port.
	  */
	 private int getNextPrinterPort() {

        int lastPort = 0;
        List<KTSDocketPrinter> printers = KTSMate.getLocalPrinters();

        for (KTSDocketPrinter prt : printers) {
            if (!prt.getPort().equals("None")) {

                try {
                    int prtPort = Integer.parseInt(prt.getPort());
                    lastPort = Math.max(lastPort, prtPort);
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        if (lastPort != 0) {
            lastPort += 10;
        } else {
            lastPort = this.port;
        }

        return lastPort;
    }
	 
	
}
