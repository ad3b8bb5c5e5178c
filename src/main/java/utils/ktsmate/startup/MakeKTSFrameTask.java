/*
 * Startup task that shows and starts the KTS frame on the Swing event dispatch thread. The
 * progress step is emitted right after the work is queued, which can be before the frame is
 * visible.
 */
package utils.ktsmate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import javax.swing.SwingUtilities;

import utils.ktsmate.KTSMate;
import utils.ktsmate.gui.KTSFrame;

public class MakeKTSFrameTask extends AbstractTask {

    @Override
    public String getName() {
        return "Making KTS Frame";
    }

    @Override
    protected void performTask() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                KTSFrame frame = KTSMate.getFrame();
                frame.setVisible(true);
                frame.start();
            }
        });
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }

}
