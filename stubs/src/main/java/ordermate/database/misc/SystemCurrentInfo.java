// Stand-in for the platform's cached system state: the current trading day, read again after
// refreshReference.
package ordermate.database.misc;

import au.com.ordermate.persistence.PersistenceManager;

public class SystemCurrentInfo {

    private static TradingDay currentTradingDay;

    static synchronized TradingDay getCurrentTradingDay() {
        if (currentTradingDay == null) {
            currentTradingDay = PersistenceManager.getObject(TradingDay.class,
                    "SELECT * FROM TRADINGDAY WHERE ACTIVE = TRUE ORDER BY ID DESC LIMIT 1", null);
        }
        return currentTradingDay;
    }

    public static synchronized void refreshReference() {
        currentTradingDay = null;
    }
}
