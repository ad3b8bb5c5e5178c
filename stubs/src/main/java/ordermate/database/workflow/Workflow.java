// Stand-in for the platform's workflow of an account (a row of WORKFLOW): the action sets run for its
// order, one each time the order is sent.
package ordermate.database.workflow;

import au.com.ordermate.persistence.PersistentObject;

public class Workflow extends PersistentObject {

    public static final Props Properties = new Props();

    public Props getProperties() {
        return Properties;
    }
}
