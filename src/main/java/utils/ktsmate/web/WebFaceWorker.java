/*
 * Fetches TPX docket summaries and customer images over HTTP GET from the server terminal, whose
 * address is read once when the worker is built. getNewDockets asks for dockets changed since a
 * given time for the local printer and unmarshals them, and getImageForDocket downloads a
 * customer's image bytes and rebuilds the image. Both build their web resource on first use and
 * reuse it after that.
 */
package utils.ktsmate.web;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.resource.ConfigSmallImage;
import ordermate.database.misc.resource.ConfigSmallImageWrapper;
import ordermate.integration.webservice.RestHelper;
import ordermate.webresource.tpx.TPXDocketSummary;
import ordermate.webresource.tpx.TPXDocketSummaryTool;

import utils.ktsmate.KTSMate;

/**
 * Webservice worker that will perform web service calls via GET
 * 
 * and return a list of one or more summaries.
 * 
 *
 */
public class WebFaceWorker {
	
	private TPXDocketSummaryTool tool;
	
	/**
	 * Connect and read timeouts in milliseconds, five seconds each.
	 */
	private static final Integer connectTimeout = 1000*5;
	
	private static final Integer readTimeout = 1000*5;
	
	private static final String DOCKET_ENDPOINT = "/integration/tpx/dockets";
	
	private static final String IMAGE_ENDPOINT = "/integration/tpx/customerimage";
	
	private static final String HTTP = "http://";
	
	private static final String TPX_ID = "tpxId";
	
	private static final String MOD_SINCE = "modifiedSince";
	
	private static final String CUST_ID = "customerId";
	
	private static final String PORT = ":8090";
	
	private static final int MAX_IMAGE_SIZE = 64000;	
	
	/*
	 * Servermate ip address
	 */
	private String serverMateIP;
	
	/*
	 * Web service strings
	 */
	private String docketsUrl;
		
	private String imagesUrl;
	
	private WebResource docketsClient;	
	private WebResource imageDataClient;
	
	WebFaceWorker() 
	{
		tool = new TPXDocketSummaryTool();
		// The address is fixed here, so a changed server address needs a new worker.
		serverMateIP = Terminal.getServerMateTerminal().getIPAddress();
		
		docketsUrl = HTTP + serverMateIP + PORT + DOCKET_ENDPOINT;
		
		imagesUrl = HTTP + serverMateIP + PORT + IMAGE_ENDPOINT;
	}
	
	public List<TPXDocketSummary> getNewDockets(long lastRunTime)
	{
		List<TPXDocketSummary> newDockets =  getDocketList(lastRunTime);
		
		// A null unmarshal result becomes an empty list so callers can iterate it directly.
		return newDockets != null ? newDockets : Collections.<TPXDocketSummary>emptyList();
	}
	
	/**
	 * A customer image is only requested when the docket has a customer id; without one, or when
	 * the image read failed, a placeholder ConfigSmallImage wrapper still carrying that id is
	 * returned.
	 */
	public ConfigSmallImageWrapper getImageForDocket(TPXDocketSummary docket)
	{
		if (docket.getCustomerId() != null)
		{
			byte[] imageData = getCustomerImageData(docket.getCustomerId());
			
			if(imageData != null)
			{	
				return new ConfigSmallImageWrapper(
							tool.reconstructImage(imageData, docket.getCustomerName()),docket.getCustomerId());
			}
		}
		
		return new ConfigSmallImageWrapper(new ConfigSmallImage(""), docket.getCustomerId());
	}
	
	private List<TPXDocketSummary> getDocketList(long lastRunTime)
	{
		RestHelper rest = new RestHelper();
		
		// The local printer's tpxId is added once, when the cached resource is built;
		// modifiedSince is then added on each call.
		if (docketsClient==null)
		{
			WebResource wr = rest.getResource(docketsUrl, connectTimeout, readTimeout);
			wr = rest.addParameter(wr, TPX_ID, KTSMate.getLocalPrinter().getID().toString());
			docketsClient = wr;
		}
		
		WebResource wr =   rest.addParameter(docketsClient, MOD_SINCE,
				String.valueOf(lastRunTime));
		
		// Exceptions from the GET are not caught here and reach the caller of getNewDockets.
		String dockets = wr.get(String.class);
		
		return tool.unmarshal(dockets);
	}
	
	private byte[] getCustomerImageData(Long customerId)
	{
		RestHelper rest = new RestHelper();
		
		if (imageDataClient==null)
		{
			imageDataClient = rest.getResource(imagesUrl, connectTimeout, readTimeout);
		}
		
		WebResource wr =  rest.addParameter(imageDataClient, CUST_ID,
				String.valueOf(customerId));
		
		byte[] imageData = new byte[MAX_IMAGE_SIZE];
		
		ClientResponse cr = wr.get(ClientResponse.class);

		try
		{
			// The body is copied byte by byte until end of stream, so its full length is kept; an
			// IOException yields null, which getImageForDocket treats as no image.
			InputStream input = cr.getEntityInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			for(int nextByte = input.read(); nextByte != -1; nextByte = input.read())
			{
				bout.write(nextByte);
			}
			bout.flush();
			imageData = bout.toByteArray();
		}
		catch (IOException e) {
			OrderMate.LOG.error("Could not read image data from web service.",e);
			imageData = null;
		}
		finally
		{
			// The response is closed whether or not the read succeeded.
			cr.close();
		}
		
		return imageData;
	}
	
}
