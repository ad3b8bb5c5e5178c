/*
 * Startup task that creates the milestone manager for the local printer and registers it as a
 * docket state listener on the list controller. It then seeds the manager with the dockets already
 * in Live or Hold state. Each of those dockets is replayed as a state event whose old and new
 * state are the same. Finally it registers milestone monitors for the Live and Hold states in the
 * shared monitor pool. Each of the three stages emits one progress step, matching
 * getTotalSubTasks.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketStateEvent;
import utils.ktsmate.docket.KTSListController;
import utils.ktsmate.gui.milestones.KTSMilestoneMonitor;
import utils.ktsmate.gui.milestones.KTSMilestoneMonitorPool;
import utils.ktsmate.gui.milestones.LiveMilestoneMonitor;
import utils.ktsmate.milestones.KTSMilestoneManager;

public class CreateMilestonesTask extends AbstractTask {
    
    @Override
    public String getName() {
        return "Milestones Manager Creation";
    }
    
    @Override
    protected void performTask() throws Exception {
        KTSMilestoneManager.setupInstance(KTSMate.getLocalPrinter());
        KTSMilestoneManager manager = KTSMilestoneManager.getInstance();
        KTSListController listController = KTSMate.getListController();
        
        // The listener is registered before the catch-up pass, so dockets that change state from
        // here on also reach the manager.
        listController.addDocketStateListener(manager);
        emitProgress();
        
        // process any dockets in the controller so the manager monitors them
        List<KTSDocket> all = new ArrayList<KTSDocket>(KTSMate.getListController().getDocketList(KTSDocketState.Live));
        all.addAll(KTSMate.getListController().getDocketList(KTSDocketState.Hold));
         
        for (KTSDocket nextDocket : all){
            // Old and new state are identical, so the event only brings an existing docket to the
            // manager's attention rather than reporting a real transition.
            manager.docketStateChanged(new KTSDocketStateEvent(nextDocket, nextDocket.getDocketState(), nextDocket.getDocketState()));
        }
        
        emitProgress();
        
        KTSMilestoneMonitorPool monitors = KTSMilestoneMonitorPool.getInstance();
        // register the monitors for live and hold dockets
        monitors.registerMonitorFor(KTSDocketState.Live, new LiveMilestoneMonitor(listController));
        monitors.registerMonitorFor(KTSDocketState.Hold, new KTSMilestoneMonitor<>(KTSDocketState.Hold, listController));
        emitProgress();
    }
    
    @Override
    protected int getTotalSubTasks() {
        return 3;
    }

}
