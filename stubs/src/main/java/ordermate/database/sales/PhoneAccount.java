// Stand-in for the platform's phone account: a pickup or delivery order that may be due at a time.
package ordermate.database.sales;

public class PhoneAccount extends Account {

    public static final AccountType TYPE = AccountType.phoneType;
    public static final AccountType DELIVERY_TYPE = AccountType.deliveryType;

    public boolean hasTimeDue() {
        return getTimeDue() != null;
    }
}
