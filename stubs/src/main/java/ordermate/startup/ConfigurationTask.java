// Stand-in for the platform's settings task: loads the ini file from the working directory into Config.
package ordermate.startup;

import java.io.File;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

public class ConfigurationTask extends AbstractTask {

    private final String iniFileName;

    public ConfigurationTask(String iniFileName) {
        this.iniFileName = iniFileName;
    }

    @Override
    public String getName() {
        return "Reading settings " + iniFileName;
    }

    @Override
    protected void performTask() throws Exception {
        File ini = new File(iniFileName);
        if (!ini.isFile()) {
            throw new OrderMateSetupException(this, "The settings file " + ini.getAbsolutePath() + " is missing",
                    new String[]{"Start the program from the folder that holds " + iniFileName}, true);
        }
        Config.load(ini);
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
