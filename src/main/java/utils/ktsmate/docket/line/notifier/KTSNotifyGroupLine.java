/*
 * Docket group line for notifier printouts: it wraps a sales summary group and its quantity under
 * a notifier printer line, and always passes the fixed status "ACTIVE" to the shared summary-line
 * constructor.
 */
package utils.ktsmate.docket.line.notifier;

import au.com.ordermate.units.SalesQuantity;

import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.docket.line.SummaryGroupLine;

public class KTSNotifyGroupLine extends SummaryGroupLine
{
	@Deprecated
	public KTSNotifyGroupLine() {}

	public KTSNotifyGroupLine(SalesItemSummaryGroup yourData, SalesQuantity qty, KTSNotifyPrinterLine yourParent) {
		super(yourData, "ACTIVE", qty, yourParent);
	}

    @Override
    public SummaryGroupLine.Props getProperties() {
        return Properties;
    }
}
