// Stand-in for the platform's account types: fixed values known by their text, which is also how an
// account stores its type and how settings keys name it ("Header Account Name Table", ...).
package ordermate.database.sales;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AccountType implements Serializable {

    public static final AccountType allType = new AccountType("All");
    public static final AccountType tableType = new AccountType("Table");
    public static final AccountType barTabType = new AccountType("Bar Tab");
    public static final AccountType takeawayType = new AccountType("Takeaway");
    public static final AccountType quickSaleDineInType = new AccountType("Dine In");
    public static final AccountType phoneType = new AccountType("Phone Pickup");
    public static final AccountType deliveryType = new AccountType("Phone Delivery");
    public static final AccountType driveThruType = new AccountType("Drive Thru");
    public static final AccountType onlinePickupType = new AccountType("Online Pickup");
    public static final AccountType onlineDeliveryType = new AccountType("Online Delivery");
    public static final AccountType onlineTableType = new AccountType("Online Table");

    private static final List<AccountType> ALL = Arrays.asList(allType, tableType, barTabType, takeawayType,
            quickSaleDineInType, phoneType, deliveryType, driveThruType, onlinePickupType, onlineDeliveryType, onlineTableType);

    private final String type;

    private AccountType(String type) {
        this.type = type;
    }

    /** The type of the text, as stored in ACCOUNT.ACCOUNT_TYPE. */
    public static AccountType valueOf(String type) {
        for (AccountType known : ALL) {
            if (known.type.equals(type)) {
                return known;
            }
        }
        return new AccountType(type);
    }

    public static Collection<AccountType> getOnlineAccountTypes() {
        return Arrays.asList(onlinePickupType, onlineDeliveryType, onlineTableType);
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccountType && type.equals(((AccountType) other).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type;
    }
}
