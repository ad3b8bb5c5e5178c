// Stand-in for the platform's RMI set-up task: publishes the configured code-base locations
// (jar paths or URLs) as java.rmi.server.codebase, so remote peers can load this program's classes.
package ordermate.startup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import au.com.ordermate.guicore.task.AbstractTask;

public class ConfigureRMITask extends AbstractTask {

    private final List<String> locations = new ArrayList<String>();

    public ConfigureRMITask(String[] locations) {
        this.locations.addAll(Arrays.asList(locations));
    }

    protected void addLocation(String location) {
        locations.add(location);
    }

    @Override
    public String getName() {
        return "Configuring RMI";
    }

    @Override
    public void performTask() throws Exception {
        if (!locations.isEmpty()) {
            StringBuilder codebase = new StringBuilder();
            for (String location : locations) {
                codebase.append(codebase.length() == 0 ? "" : " ")
                        .append(location.contains("://") ? location : new File(location).toURI().toString());
            }
            System.setProperty("java.rmi.server.codebase", codebase.toString());
        }
        emitProgress();
    }

    @Override
    protected int getTotalSubTasks() {
        return 1;
    }
}
