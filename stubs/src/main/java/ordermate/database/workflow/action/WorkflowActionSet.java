// Stand-in for the platform's set of workflow actions run together (a row of WORKFLOWACTIONSET).
package ordermate.database.workflow.action;

import java.util.List;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.workflow.Workflow;

public class WorkflowActionSet extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<Workflow> WORKFLOW;
    }

    private Reference<Workflow> workflow = new FKReference<Workflow>(Workflow.class);

    public Props getProperties() {
        return Properties;
    }

    public Workflow getWorkflow() {
        return workflow.get();
    }

    public List<WorkflowAction> getActions() {
        return PersistenceManager.getObjectList(WorkflowAction.class,
                "SELECT * FROM WORKFLOWACTION WHERE ACTION_SET = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
    }
}
