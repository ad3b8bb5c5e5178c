// Stand-in for the platform's docket sent to a printer (rows of ABSTRACTDOCKET).
package ordermate.database.docket;

import au.com.ordermate.persistence.PersistentObject;

public abstract class AbstractDocket extends PersistentObject {

    /** The kinds of docket. */
    public enum DocketClassType {
        SALES_ACCOUNT
    }
}
