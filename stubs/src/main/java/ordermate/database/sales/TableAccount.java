// Stand-in for the platform's table account: a shared account with seats and courses.
package ordermate.database.sales;

public class TableAccount extends Account {

    public static final AccountType TYPE = AccountType.tableType;
}
