// Stand-in for the platform's workflow action (a row of WORKFLOWACTION; CLASS_NAME names its kind,
// such as WorkflowPrintAction).
package ordermate.database.workflow.action;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;

public class WorkflowAction extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<WorkflowActionSet> ACTION_SET;
    }

    private Reference<WorkflowActionSet> actionSet = new FKReference<WorkflowActionSet>(WorkflowActionSet.class);

    public Props getProperties() {
        return Properties;
    }

    public WorkflowActionSet getActionSet() {
        return actionSet.get();
    }
}
