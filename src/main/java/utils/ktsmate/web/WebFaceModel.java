/*
 * Holds the TPX docket summaries for the web face in three lists, up next, now ready and on hold,
 * chosen by each docket's KTS state. Summaries arrive through a Gateway whose processing calls
 * back into processIncoming, while refreshDockets resyncs the lists from the local KTS docket
 * lists and checkStaleDockets drops expired now ready entries. Readers get copies taken under each
 * list's lock, and customer images are cached by customer id.
 */
package utils.ktsmate.web;

import au.com.ordermate.gateway.Gateway;
import au.com.ordermate.gateway.GatewayNotifier;
import au.com.ordermate.gateway.GatewayProcessor;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketData;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.misc.resource.ConfigSmallImageWrapper;
import ordermate.webresource.tpx.TPXDocketSummary;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;
import utils.ktsmate.docket.data.KTSDocketDataProcessor;

/**
 * Web face emedded model for, nowready, on hold and up next
 * 
 *
 */
public class WebFaceModel implements GatewayProcessor<TPXDocketSummary>, GatewayNotifier<TPXDocketSummary> {

	/**
	 * Built with this model as both processor and notifier, so queued summaries are handed to
	 * processIncoming.
	 */
	private Gateway<TPXDocketSummary> gateway;
	
	/**
	 * processIncoming and refreshDocketData remove a summary from the other lists before adding
	 * it, keeping it in one list at a time; membership checks rely on TPXDocketSummary equality.
	 */
	private List<TPXDocketSummary> upNext, nowReady, onHold;
	
	private Map<Long, ConfigSmallImageWrapper> imagesMap;
	
	/**
	 * Built lazily by loadMissingIcon and left null if loading fails, in which case the next call
	 * tries again.
	 */
	private BufferedImage missingIcon = null;
	
	private static final long ONE_SECOND = 1000l;
	
	WebFaceModel()
	{
		gateway = new Gateway<TPXDocketSummary>(this,this);
		
		upNext = new ArrayList<TPXDocketSummary>();
		nowReady = new ArrayList<TPXDocketSummary>();
		onHold = new ArrayList<TPXDocketSummary>();
		
		imagesMap = new HashMap<Long, ConfigSmallImageWrapper>();
		
		gateway.startService();
	}
	
	public Gateway<TPXDocketSummary> getGateway()
	{
		return gateway;
	}
	
	public List<Long> getImageKeys()
	{
		return new ArrayList<Long>(imagesMap.keySet());
	}
	
	
	public boolean checkDocketExists(TPXDocketSummary dkt){
		
		return  upNext.contains(dkt) 
					|| nowReady.contains(dkt)
						|| onHold.contains(dkt);
	}	
	
	public void findAndRemoveDocketFromAll(TPXDocketSummary dkt){
		
		if(upNext.contains(dkt)){
			
			upNext.remove(dkt);
		}
		
		if(nowReady.contains(dkt)){
			
			nowReady.remove(dkt);
		}
		
		if(onHold.contains(dkt)){
			
			onHold.remove(dkt);
		}
	}
	
	/**
	 * Dockets without a sales account docket are skipped; for the rest the persisted docket data
	 * is loaded, filled from the docket and wrapped in a summary. Any exception propagates and
	 * stops refreshDockets before the later states.
	 */
	private void refreshDocketData(List<TPXDocketSummary> dataList, KTSDocketState state) throws Exception{
		
		DefaultKTSListController listController = KTSMate.getListController();

		KTSDocketDataProcessor dktProcessor = new KTSDocketDataProcessor();
		
		//Expiry is only checked for bumped dockets
		
		long stale = System.currentTimeMillis() 
				- (KTSMate.getLocalPrinter().getWebNowReadyTimeout() * ONE_SECOND);
			
		for(KTSDocket docket : listController.getDocketList(state))
		{
			if(KTSDocketState.Bump.equals(state))
			{
				KTSDocketEvent lastEvent = docket.getLastEvent();
				
				// With a 30 second timeout read at time T, stale is T minus 30000 ms, so a bump
				// event at T minus 45000 ms is skipped.
				if(lastEvent.getTime() < stale)
					
					continue;
			}
						
			//Skips KTSDockets without a sales account docket.
			if(docket.getSalesAccountDocket() == null)
			{
				continue;				
			}
			
			KTSDocketData data = PersistenceManager.getObject(KTSDocketData.class,
					Query.select(KTSDocketData.class)
					.equals(KTSDocketData.Properties.SALES_ACCOUNT_DOCKET, docket.getSalesAccountDocket())
					.limit(1).toString(),
					null);
			
			dktProcessor.fillData(docket, data);

			TPXDocketSummary summary = new TPXDocketSummary(data);
			
			//If the summary is not already present create it.
			//Adds Dockets Found not Synced.
			
			if(!checkDocketExists(summary)){
				
				dataList.add(summary);
				
				OrderMate.LOG.info("Unsynced Docket ID " + summary.getDocketId() + " Added To Customer Order Display");
				
			}else{
				
				//The summary is known but in another list: move it into this one.
				if(!dataList.contains(summary)){
					
					// Removing from all lists first keeps the summary in one list only, e.g. a
					// docket bumped locally leaves up next and lands in now ready.
					findAndRemoveDocketFromAll(summary);
					
					dataList.add(summary);
					
					OrderMate.LOG.info("Resynced Docket ID: " + summary.getDocketId());
				}
				
			}
		}
	}
	
	/**
	 * States are refreshed in the order Live, Hold, Bump; an exception in one skips the rest and
	 * only its message is logged.
	 */
	public void refreshDockets(){
		
		try{
			
			refreshDocketData(upNext,KTSDocketState.Live);
			
			refreshDocketData(onHold,KTSDocketState.Hold);
			
			refreshDocketData(nowReady,KTSDocketState.Bump);
			
		}catch(Exception ex){
					
			OrderMate.LOG.info(ex.getMessage());
			
		}	
	}
	
	public List<TPXDocketSummary> getNowReady()
	{
		// Copying under the list's lock lets callers iterate the result without holding that lock
		// while gateway updates continue.
		synchronized(nowReady)
		{			
			return new ArrayList<TPXDocketSummary>(nowReady);
		}
	}
	
	public List<TPXDocketSummary> getUpNext()
	{
		synchronized(upNext)
		{			
			return new ArrayList<TPXDocketSummary>(upNext);
		}
	}
	
	public List<TPXDocketSummary> getOnHold()
	{
		synchronized(onHold)
		{			
			return new ArrayList<TPXDocketSummary>(onHold);
		}
	}

	@Override
	public void notifyProcess(TPXDocketSummary processedValue,
			boolean processSuccessful) {
		
	}

	/**
	 * Removes the summary from all three lists, then adds it to the one matching its state and
	 * returns true, e.g. a Hold summary found in up next moves to on hold. Any other state,
	 * including none, returns false and leaves it in no list.
	 */
	@Override
	public boolean processIncoming(TPXDocketSummary toProcess) {
		

			synchronized(nowReady)
			{
				if(nowReady.contains(toProcess))
				{
					nowReady.remove(toProcess);
				}
			}

			synchronized(upNext)
			{
				if(upNext.contains(toProcess))
				{
					upNext.remove(toProcess);
				}
			}
			
			synchronized(onHold)
			{
				if(onHold.contains(toProcess))
				{
					onHold.remove(toProcess);
				}
			}
			
			if(KTSDocketState.Live.equals(toProcess.getState()))
			{
				synchronized(upNext)
				{
					upNext.add(toProcess);
				}
				return true;
			}
			else if(KTSDocketState.Bump.equals(toProcess.getState()))
			{
				synchronized(nowReady)
				{
					nowReady.add(toProcess);
				}
				return true;
			}
			else if(KTSDocketState.Hold.equals(toProcess.getState()))
			{
				synchronized(onHold)
				{
					onHold.add(toProcess);
				}
				return true;
			}
			else
			{
				OrderMate.LOG.info("Docket has no state, could not process.");
				return false;
			}
	}
	
	/**
	 * A cache hit by customer id returns the stored wrapper without a web call; on a miss the
	 * worker fetches the image, the missing customer icon replaces a null image, and the result is
	 * cached under the wrapper's customer id.
	 */
	public ConfigSmallImageWrapper getNewImage(TPXDocketSummary docket){
		
		if (imagesMap.containsKey(docket.getCustomerId()))
			
			return imagesMap.get(docket.getCustomerId());
		
		ConfigSmallImageWrapper toReturn = WebFaceOverseer.getInstance().getWorker().getImageForDocket(docket);

		//If there's no image, set it to the "no pic"
		
		if(toReturn.getImage() == null){
			
			loadMissingIcon();
			
			toReturn.setImage(missingIcon);
		}
		
		imagesMap.put(toReturn.getCustomerId(), toReturn);
		
		return toReturn;
		
	}
	
	private void loadMissingIcon(){
		
		if(missingIcon == null){
		
			try{
			
				ImageIcon img = IconLoader.get("/zennerex/guikit/images/missingCustomer.png");
			
				BufferedImage bImg = new BufferedImage(img.getIconWidth(), img.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				
				Graphics2D graphics = bImg.createGraphics();
				
				graphics.drawImage(img.getImage(), 0, 0, null);
				
				missingIcon = bImg;
			
			}catch(Exception ex){
				
				OrderMate.LOG.error("Cannot resolve missing icon", ex);
			}			
		}
	}
	
	public void removeImagesFor(List<Long> toRemove){
		
		if(toRemove == null || toRemove.isEmpty()){
	
			return;
		}
		
		for(Long next : toRemove){
			
			imagesMap.remove(next);
		}
	}
	
	/*
	 * Removes dockets from the "Now Ready" list once they have been there
	 * longer than their now ready timeout.
	 */
	public void checkStaleDockets() {
		synchronized(nowReady)
		{
			// Entries are collected first and removed afterwards, since removing inside the
			// for-each over nowReady could throw ConcurrentModificationException.
			ArrayList<TPXDocketSummary> toRemove = new ArrayList<>();
			Date now = new Date();
			
			for(TPXDocketSummary docket : nowReady)
			{
				// Both times are in milliseconds: modified at 10000 with a 5000 timeout and
				// checked at 16000 gives 6000, so the docket is removed.
				if(now.getTime() - docket.getModifiedDate() > docket.getNowReadyTimeout())
				{
					toRemove.add(docket);
				}
			}
			
			nowReady.removeAll(toRemove);
		}
	}
}
