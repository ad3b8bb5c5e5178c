/*
 * Builds the notification lines a KTS shows for one course of an account. It adds a printer line
 * for each notify printer. When this printer itemises notifiers, it also adds group lines under
 * each printer line for the summary groups printable through it.
 */
package utils.ktsmate.docket;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.misc.Course;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.printSummary.PrepDocketHelper;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;
import ordermate.database.sales.printSummary.SummaryGroupCreator;

import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyGroupLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyPrinterLine;

public class KTSNotifier {
    /**
     * Returns list of notify groups and printers
     */
    public List<KTSLine> updateNotifications(VirtualPrinter thisPrinter, Account account, Course course, Terminal terminal) {
        // Notify printers are found from all ACTIVE items of the account. The summary groups come
        // only from items of the given course, grouped for this printer.
        PrepDocketHelper docketHelper = PrepDocketHelper.create(account);
        String systemState = "ACTIVE";
        List<SalesItem> allItems = docketHelper.getAllItems(false, systemState);
        List<VirtualPrinter> printers = VirtualPrinter.getNotifyPrinters(allItems, course.getCourseIndex(), thisPrinter, terminal);
        List<SalesItem> items = docketHelper.getAllItems(false, systemState, course.getCourseIndex());
        List<SalesItemSummaryGroup> groupedList = new SummaryGroupCreator(thisPrinter).reprinted(false).systemState(systemState)
                .createSummaryGroupsFromItems(items);
        List<KTSLine> notifyLines = new ArrayList<KTSLine>();

        // If there are no groups for this course, the result is empty even when notify printers
        // exist.
        if (!groupedList.isEmpty()) {
            for (VirtualPrinter vPrinter : printers) {
                KTSNotifyPrinterLine printerLine = new KTSNotifyPrinterLine(course, vPrinter);
                notifyLines.add(printerLine);
                if (thisPrinter.isItemisedNotifiers()) {
                    // A group is listed only if it is printable through the terminal and this
                    // notify printer, has a non-zero quantity and has a non-zero total committed
                    // quantity; e.g. printers A and B with one group passing only for A give the
                    // lines A, group, B.
                    for (SalesItemSummaryGroup summaryGroup : groupedList) {
                        if (summaryGroup.getSummary().getSalesItem().isPrintableThrough(terminal, vPrinter)
                                && summaryGroup.getQuantity().notEquals(0)
                                && !summaryGroup.getSummary().getTotalCommittedQuantity(false, systemState).equals(0L)) {
                            KTSNotifyGroupLine newGroup = new KTSNotifyGroupLine(summaryGroup, summaryGroup.getQuantity(),
                                    printerLine);
                            notifyLines.add(newGroup);
                        }
                    }
                }
            }
        }
        return notifyLines;
    }
}
