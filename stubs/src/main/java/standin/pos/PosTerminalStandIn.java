// Stand-in for a POS terminal: records orders, deletions and transfers in the server's database with a
// workflow print action per printer, prints them to the kitchen display over RMI and shows the job
// notifications that come back; it also moves an account's dockets on the display.
package standin.pos;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.networkio.IONotification;
import au.com.ordermate.networkio.NotificationDetails;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.simplermi.SimpleRMI;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.physical.kts.KTSDocketPrinterNetwork;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;

public class PosTerminalStandIn extends UnicastRemoteObject implements IONotification {

    static final String RMI_NAME = "POS Terminal Stand-in";

    /** The order: menu item, course, seat and option (or null). */
    private static final Object[][] ORDER = {
        {"Garlic Bread", 0, 1, null}, {"Soup", 0, 2, null},
        {"Steak", 1, 1, "Medium Rare"}, {"Fish", 1, 2, null}, {"Red Wine", 1, 1, null}};

    /** The notifications that came back, as "jobComplete 7". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    private final Connection db;
    private final long printer;
    private final String displayHost;
    private final int displayPort;
    private final String displayName;

    /** Finds the kitchen display: the virtual printer of the first KTS printer that has saved its RMI port. */
    public PosTerminalStandIn(Connection db) throws SQLException, RemoteException {
        this.db = db;
        List<Object[]> display = query("SELECT V.ID, K.IP_ADDRESS, K.RMI_PORT, K.LABEL FROM VIRTUALPRINTER V JOIN KTSDOCKETPRINTER K"
                + " ON K.ID = V.KTS_PRINTER WHERE K.RMI_PORT IS NOT NULL AND K.ACTIVE = TRUE AND V.ACTIVE = TRUE ORDER BY K.ID");
        if (display.isEmpty()) {
            throw new IllegalStateException("No kitchen display has started yet (no KTS printer has an RMI port)");
        }
        printer = ((Number) display.get(0)[0]).longValue();
        displayHost = (String) display.get(0)[1];
        displayPort = ((Number) display.get(0)[2]).intValue();
        displayName = (String) display.get(0)[3];
    }

    public static void main(String[] args) throws Exception {
        Config.load(new File("KTSMateConfig.ini"));
        try (Connection db = DriverManager.getConnection(PersistenceManager.urlFor(PersistenceManager.firstServer()), "sa", "")) {
            PosTerminalStandIn pos = new PosTerminalStandIn(db);
            String command = args.length == 0 ? "" : args[0];
            if (command.equals("order") || command.equals("rush")) {
                System.out.println("Account " + pos.order(command.equals("rush")));
            } else if (command.equals("delete") && args.length == 2) {
                pos.delete(Long.parseLong(args[1]));
            } else if (command.equals("move") && args.length == 3) {
                pos.move(Long.parseLong(args[1]), Long.parseLong(args[2]));
            } else if (command.equals("state") && args.length == 4) {
                pos.changeState(Long.parseLong(args[1]), args[2].equalsIgnoreCase("any") ? null : state(args[2]), state(args[3]));
                System.exit(0);
            } else {
                System.out.println("Usage: order | rush | delete <account> | move <from account> <to account>"
                        + " | state <account> <Live|Hold|Bump|any> <Live|Hold|Bump>");
                System.exit(1);
            }
            for (String note = ""; note != null && !note.startsWith("jobComplete") && !note.startsWith("jobError"); ) {
                note = pos.received.poll(30, TimeUnit.SECONDS);
            }
        }
        System.exit(0);
    }

    private static KTSDocketState state(String name) {
        for (KTSDocketState state : KTSDocketState.values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        throw new IllegalArgumentException("No docket state " + name);
    }

    /** Records a table order and prints it; returns the account's id. */
    public long order(boolean rushed) throws Exception {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        long number = ((Number) query("SELECT COALESCE(MAX(ORDER_NUMBER), 0) + 1 FROM ACCOUNT").get(0)[0]).longValue();
        long account = insert("INSERT INTO ACCOUNT (CLASS_NAME, ACCOUNT_TYPE, LABEL, ORDER_NUMBER, CREATION_DATE_TIME) VALUES (?, ?, ?, ?, ?)",
                "ordermate.database.sales.TableAccount", "Table", "Table " + number, number, now);
        List<Long> qtys = new ArrayList<Long>();
        for (Object[] line : ORDER) {
            long item = insert("INSERT INTO SALESLINEITEM (CLASS_NAME, ACCOUNT, LABEL, INVENTORY_ITEM, COURSE, PRICE)"
                    + " SELECT ?, ?, LABEL, ID, ?, ? FROM INVENTORYITEM WHERE LABEL = ?",
                    "ordermate.database.sales.SalesItem", account, line[1], new BigDecimal("10.00"), line[0]);
            long component = insert("INSERT INTO SALESCOMPONENT (SALES_ITEM, INVENTORY_ITEM, UNIT) SELECT ID, INVENTORY_ITEM,"
                    + " (SELECT MIN(ID) FROM INVENTORYUNIT WHERE PORTION = '1') FROM SALESLINEITEM WHERE ID = ?", item);
            if (line[3] != null) {
                insert("INSERT INTO SALESOPTION (SALES_COMPONENT, OPTION) SELECT ?, ID FROM INVENTORYOPTION WHERE LABEL = ?", component, line[3]);
            }
            qtys.add(quantity(item, 1, "ACTIVE", (Integer) line[2], now));
        }
        print(account, null, qtys, rushed, now);
        return account;
    }

    /** Deletes one of the account's kitchen items that is still on it, and prints the deletion. */
    public void delete(long account) throws Exception {
        Object[] item = kitchenItem(account);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        print(account, null, List.of(quantity((Long) item[0], -1, "DELETED", (Integer) item[2], now)), false, now);
    }

    /** Moves one of the account's kitchen items, all of it, to the other account, and prints the transfer. */
    public void move(long from, long to) throws Exception {
        Object[] item = kitchenItem(from);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        long qty = ((BigDecimal) item[1]).longValue();
        long copy = insert("INSERT INTO SALESLINEITEM (CLASS_NAME, ACCOUNT, LABEL, INVENTORY_ITEM, COURSE, NOTES, PRICE)"
                + " SELECT CLASS_NAME, ?, LABEL, INVENTORY_ITEM, COURSE, NOTES, PRICE FROM SALESLINEITEM WHERE ID = ?", to, item[0]);
        quantity(copy, qty, "ACTIVE", (Integer) item[2], now);
        print(from, to, List.of(quantity((Long) item[0], -qty, "MOVED", (Integer) item[2], now)), false, now);
    }

    /** Moves the account's dockets on the display from one state (any when null) to another. */
    public void changeState(long account, KTSDocketState from, KTSDocketState to) throws Exception {
        display().changeDocketState(PersistenceManager.getByID(account, Account.class), from, to);
        System.out.println("Moved the dockets of account " + account + " from " + (from == null ? "any state" : from) + " to " + to);
    }

    /** The first of the account's items for the kitchen with quantity left: its id, quantity and seat. */
    private Object[] kitchenItem(long account) throws SQLException {
        List<Object[]> items = query("SELECT S.ID, SUM(Q.QUANTITY), MIN(Q.SEAT) FROM SALESLINEITEM S JOIN SALESITEMQUANTITY Q"
                + " ON Q.SALES_ITEM = S.ID JOIN INVENTORYITEM I ON I.ID = S.INVENTORY_ITEM WHERE S.ACCOUNT = ? AND I.PRINTER = ?"
                + " GROUP BY S.ID HAVING SUM(Q.QUANTITY) > 0 ORDER BY S.ID", account, printer);
        if (items.isEmpty()) {
            throw new IllegalArgumentException("Account " + account + " has no kitchen item left");
        }
        return items.get(0);
    }

    private long quantity(long item, long qty, String state, int seat, Timestamp time) throws SQLException {
        return insert("INSERT INTO SALESITEMQUANTITY (SALES_ITEM, QUANTITY, STATE, SEAT, PRINTED, CREATION_TIME) VALUES (?, ?, ?, ?, TRUE, ?)",
                item, qty, state, seat, time);
    }

    /**
     * Records a new action set in the account's workflow with a docket and print action for each
     * printer of the quantities, then prints the kitchen's docket on the display.
     */
    private void print(long account, Long target, List<Long> qtys, boolean rushed, Timestamp now) throws Exception {
        List<Object[]> workflows = query("SELECT ID FROM WORKFLOW WHERE ACCOUNT = ?", account);
        long workflow = workflows.isEmpty() ? insert("INSERT INTO WORKFLOW (ACCOUNT) VALUES (?)", account) : (Long) workflows.get(0)[0];
        long actionSet = insert("INSERT INTO WORKFLOWACTIONSET (WORKFLOW) VALUES (?)", workflow);
        Map<Long, List<Long>> byPrinter = new LinkedHashMap<Long, List<Long>>();
        for (long qty : qtys) {
            Long qtyPrinter = (Long) query("SELECT I.PRINTER FROM SALESITEMQUANTITY Q JOIN SALESLINEITEM S ON S.ID = Q.SALES_ITEM"
                    + " JOIN INVENTORYITEM I ON I.ID = S.INVENTORY_ITEM WHERE Q.ID = ?", qty).get(0)[0];
            List<Long> printerQtys = byPrinter.get(qtyPrinter);
            if (printerQtys == null) {
                printerQtys = new ArrayList<Long>();
                byPrinter.put(qtyPrinter, printerQtys);
            }
            printerQtys.add(qty);
        }
        Long kitchenDocket = null;
        for (Map.Entry<Long, List<Long>> printed : byPrinter.entrySet()) {
            long docket = insert("INSERT INTO ABSTRACTDOCKET (ORIGINAL_PRINTER, SALES_ACCOUNT, TARGET_ACCOUNT, TERMINAL, SALES_USER, RUSHED)"
                    + " VALUES (?, ?, ?, (SELECT MIN(ID) FROM TERMINAL), (SELECT MIN(ID) FROM USER), ?)", printed.getKey(), account, target, rushed);
            long action = insert("INSERT INTO WORKFLOWACTION (CLASS_NAME, ACTION_SET, DOCKET) VALUES (?, ?, ?)",
                    "ordermate.database.workflow.action.WorkflowPrintAction", actionSet, docket);
            for (long qty : printed.getValue()) {
                insert("INSERT INTO WORKFLOWPRINTQUANTITY (ACTION, QUANTITY) VALUES (?, ?)", action, qty);
            }
            if (printed.getKey().longValue() == printer) {
                kitchenDocket = docket;
            }
        }
        if (kitchenDocket != null) {
            if (!SimpleRMI.isInitialized()) {
                try (ServerSocket free = new ServerSocket(0)) {
                    free.close();
                    SimpleRMI.initialize(free.getLocalPort());
                }
            }
            SimpleRMI.shareObject(this, RMI_NAME);
            String myHost;
            try (Socket probe = new Socket(displayHost, displayPort)) {
                myHost = probe.getLocalAddress().getHostAddress();
            }
            System.out.println("Printing docket " + kitchenDocket + " to " + displayName + " at " + displayHost + ":" + displayPort);
            display().doPrint(PersistenceManager.getByID(kitchenDocket, SalesAccountDocket.class),
                    new NotificationDetails(myHost, SimpleRMI.getSharePort(), RMI_NAME, kitchenDocket));
        }
    }

    private KTSDocketPrinterNetwork display() throws Exception {
        return (KTSDocketPrinterNetwork) SimpleRMI.getObject(displayHost, displayName, displayPort);
    }

    public void jobStarted(long jobID) {
        report("jobStarted " + jobID);
    }

    public void jobComplete(long jobID) {
        report("jobComplete " + jobID);
    }

    public void jobError(long jobID) {
        report("jobError " + jobID);
    }

    private void report(String note) {
        System.out.println(note);
        received.add(note);
    }

    private long insert(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : -1;
            }
        }
    }

    private List<Object[]> query(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    Object[] row = new Object[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }
}
