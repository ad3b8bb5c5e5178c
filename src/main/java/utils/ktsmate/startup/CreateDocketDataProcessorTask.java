/*
 * Startup task that creates the DocketDataMonitor instance bound to the application's docket list
 * controller, and reports its single progress step.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.data.DocketDataMonitor;

public class CreateDocketDataProcessorTask extends AbstractTask {
    
	@Override
    public String getName() {
        return "Setup Docket Data Processor";
    }

    @Override
    protected void performTask() throws Exception {
        DocketDataMonitor.createInstance(KTSMate.getListController());
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
