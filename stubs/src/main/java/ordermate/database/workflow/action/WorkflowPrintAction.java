// Stand-in for the platform's print action: it printed a docket, and WORKFLOWPRINTQUANTITY lists the
// quantity rows it printed.
package ordermate.database.workflow.action;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.sales.SalesItemQuantity;

public class WorkflowPrintAction extends WorkflowAction {

    public static final Props Properties = new Props();

    public static class Props extends WorkflowAction.Props {
        public Property<SalesAccountDocket> DOCKET;
    }

    @Override
    public Props getProperties() {
        return Properties;
    }

    public List<SalesItemQuantity> getQuantitiesToPrint() {
        return PersistenceManager.getObjectList(SalesItemQuantity.class, "SELECT Q.* FROM SALESITEMQUANTITY Q JOIN WORKFLOWPRINTQUANTITY P"
                + " ON P.QUANTITY = Q.ID WHERE P.ACTION = ? ORDER BY Q.ID", new Object[]{getID()});
    }
}
