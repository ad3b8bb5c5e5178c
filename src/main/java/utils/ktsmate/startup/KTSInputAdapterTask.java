/*
 * Startup task that configures InputAdapterFactory with a new default InputAdapter and reports one
 * progress step.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.gui.InputAdapter;
import ordermate.gui.InputAdapterFactory;

public class KTSInputAdapterTask extends AbstractTask {

    @Override
    public String getName() {
        return "Setup Input Adapter on KTS";
    }

    @Override
    protected void performTask() throws Exception {
        InputAdapterFactory.configureAdapter(new InputAdapter());
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }

}
