// Stand-in for the platform's docket of a sales account (a row of ABSTRACTDOCKET): the printer it was
// sent to, the account (and the target account of a transfer), the sending terminal and user,
// whether it is rushed, the queue state asked for (null for Live) and the time already spent (ms).
// The print payload (xml, dockets, docket type) is taken but not kept.
package ordermate.database.docket;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;
import ordermate.database.users.User;

public class SalesAccountDocket extends AbstractDocket {

    public static final Props Properties = new Props();

    public static class Props extends AbstractDocket.Props {
        public Property<VirtualPrinter> ORIGINAL_PRINTER;
        public Property<Account> SALES_ACCOUNT;
        public Property<Account> TARGET_ACCOUNT;
        public Property<Terminal> TERMINAL;
        public Property<User> SALES_USER;
        public Property<Boolean> RUSHED;
        public Property<KTSDocketState> INITIAL_STATE;
        public Property<Integer> INITIAL_TIME;
    }

    private Reference<VirtualPrinter> originalPrinter = new CachedFKReference<VirtualPrinter>(VirtualPrinter.class);
    private Reference<Account> salesAccount = new FKReference<Account>(Account.class);
    private Reference<Account> targetAccount = new FKReference<Account>(Account.class);
    private Reference<Terminal> terminal = new CachedFKReference<Terminal>(Terminal.class);
    private Reference<User> salesUser = new CachedFKReference<User>(User.class);
    private boolean rushed;
    private KTSDocketState initialState;
    private int initialTime;

    public SalesAccountDocket() {
    }

    public SalesAccountDocket(VirtualPrinter printer, String xml, String dockets, String docketType) {
        originalPrinter.set(printer);
    }

    public Props getProperties() {
        return Properties;
    }

    public VirtualPrinter getOriginalPrinter() {
        return originalPrinter.get();
    }

    public Account getSalesAccount() {
        return salesAccount.get();
    }

    public void setSalesAccount(Account account) {
        salesAccount.set(account);
    }

    public Account getTargetAccount() {
        return targetAccount.get();
    }

    public Terminal getTerminal() {
        return terminal.get();
    }

    public User getUser() {
        return salesUser.get();
    }

    public boolean isRushed() {
        return rushed;
    }

    public KTSDocketState getInitialState() {
        return initialState;
    }

    public int getInitialTime() {
        return initialTime;
    }

    public void setXml(String xml) {
    }
}
