package utils.ktsmate.web;

import java.util.Timer;
import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.webresource.tpx.TPXDocketSummary;

/**
 * Web face that acts like a parent for overseeing the refresh rate and 
 * 
 * worker interval of the TPX model
 * 
 *
 */
public class WebFaceOverseer {
	
	static WebFaceOverseer overseer;
	
	protected WebFaceModel model;
	protected WebFaceWorker worker;
	
	protected Timer timer;
	protected WebFaceTask task;
	
	/**
	 * Replaced in init with a point one hour back.
	 */
	protected long lastRunTime = System.currentTimeMillis()-60000;
	
	private int staleCount = 0;
	/**
	 * The check runs once staleCount is greater than this, i.e. every 6th run, which is every 18 s
	 * at a 3000 ms interval.
	 */
	private static final int STALE_EXPIRY_CHECK = 5; // Number of times to iterate before checking for stale dockets
	
	public static final long REFRESH_INTERVAL = 3000;//3 Seconds
	public static final long DOCKET_REFRESH_INTERVAL = 30000;
	
	private static final int DOCKET_TIME_IN_PAST = 1000*60*60; //Is one hour
	
	/**
	 * Package-private constructor, use getInstance()
	 * 
	 */
	WebFaceOverseer()
	{
		OrderMate.LOG.info("Creating webface overseer");
		
		init();
	}
	
	/**
	 * 
	 * @return the shared overseer, created on first use
	 */
	public static WebFaceOverseer getInstance()
	{
		// Created lazily the first time it is needed.
		if(overseer == null)
		{
			overseer = new WebFaceOverseer();
		}
		
		return overseer;
	}
	
	/**
	 * Setup the webface overseeer 
	 * 
	 */
	protected void init()
	{
		model = new WebFaceModel();
		
		timer = new Timer("TPX Web Face Worker");
		
		// Starts an hour back, so the first fetch also picks up dockets modified in the past hour.
		lastRunTime = System.currentTimeMillis()-DOCKET_TIME_IN_PAST;
		
		respawnWorker();
	}
	
	/**
	 * 
	 * @return Gets the web face model
	 */
	public WebFaceModel getModel()
	{
		return model;
	}
	
	/**
	 * 
	 * @return gets the worker for worker service call
	 */
	public WebFaceWorker getWorker()
	{
		return worker;
	}
	
	/**
	 * Default functionality to periodically refresh
	 * 
	 * docket information in the model.
	 */
	public void respawnWorker()
	{
		// Cancels the previous timer and task so only one task keeps polling.
		if(timer != null)
		{
			timer.cancel();
		}
		
		if(task != null)
		{
			task.cancel();
		}
		
		timer = null;
		worker = null;
		task = null;
		
		timer =  new Timer("TPX Web Face Worker");
		// A new worker re-reads the server address and builds fresh web resources.
		worker = new WebFaceWorker();
		task = new WebFaceTask();
		
		// Runs at once, then every REFRESH_INTERVAL ms.
		timer.scheduleAtFixedRate(task, 0, REFRESH_INTERVAL);
	}
	
	/**
	 * 
	 * Timed executor for performing web service call to 
	 * 
	 * load new docket data.
	 * 
	 *
	 */
	class WebFaceTask extends TimerTask
	{
		public void run()
		{
			// Taken before the call, so dockets modified while the request is running are fetched
			// again on the next run.
			long newRunTime = System.currentTimeMillis();
			
			try
			{
				for(TPXDocketSummary docket : worker.getNewDockets(lastRunTime))
				{
					model.getGateway().putIntoQueue(docket);
				}
				
				// Advanced only after a successful fetch, so a failed run tries again from the
				// same point.
				lastRunTime = newRunTime;
			}
			catch(Exception ex)
			{
				OrderMate.LOG.error("Cannot get dockets for WebFace worker",ex);
			}
			
			try
			{
				// Runs even when the fetch failed, because each part has its own try.
				staleCount++;
				if(staleCount > STALE_EXPIRY_CHECK)
				{
					model.checkStaleDockets();
					staleCount = 0;
				}
			}
			catch(Exception ex)
			{
				OrderMate.LOG.error("Cannot expire stale dockets", ex);
			}
		}
	}
}
