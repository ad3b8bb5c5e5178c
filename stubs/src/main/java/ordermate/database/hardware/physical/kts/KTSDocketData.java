// Stand-in for the platform's docket statistics: one row per sales account docket shown on a KTS
// printer, with its times (ms), how often it went Live, on Hold and was bumped, its state and KTS id.
package ordermate.database.hardware.physical.kts;

import java.util.Date;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.docket.SalesAccountDocket;

public class KTSDocketData extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<KTSDocketPrinter> PRINTER;
        public Property<SalesAccountDocket> SALES_ACCOUNT_DOCKET;
        public Property<Integer> INITIAL_TIME;
        public Property<Integer> TIME_LIVE;
        public Property<Integer> TIME_HOLD;
        public Property<Integer> WENT_LIVE;
        public Property<Integer> WENT_HOLD;
        public Property<Integer> WENT_BUMP;
        public Property<KTSDocketState> STATE;
        public Property<Integer> KTS_ID;
        public Property<Date> MODIFIED_DATE;
    }

    private Reference<KTSDocketPrinter> printer = new FKReference<KTSDocketPrinter>(KTSDocketPrinter.class);
    private Reference<SalesAccountDocket> salesAccountDocket = new FKReference<SalesAccountDocket>(SalesAccountDocket.class);
    private int initialTime;
    private int timeLive;
    private int timeHold;
    private int wentLive;
    private int wentHold;
    private int wentBump;
    private KTSDocketState state;
    private int ktsId;
    private Date modifiedDate;

    private KTSDocketData() {
    }

    public KTSDocketData(KTSDocketPrinter printer, SalesAccountDocket docket) {
        this.printer.set(printer);
        this.salesAccountDocket.set(docket);
    }

    public Props getProperties() {
        return Properties;
    }

    /** Saves the row, stamped with the time of this change. */
    @Override
    public void save() {
        modifiedDate = new Date();
        super.save();
    }

    public KTSDocketPrinter getPrinter() {
        return printer.get();
    }

    public SalesAccountDocket getSalesAccountDocket() {
        return salesAccountDocket.get();
    }

    public void setInitialTime(int initialTime) {
        this.initialTime = initialTime;
    }

    public void setTimeLive(int timeLive) {
        this.timeLive = timeLive;
    }

    public void setTimeHold(int timeHold) {
        this.timeHold = timeHold;
    }

    public void setWentLive(int wentLive) {
        this.wentLive = wentLive;
    }

    public void setWentHold(int wentHold) {
        this.wentHold = wentHold;
    }

    public void setWentBump(int wentBump) {
        this.wentBump = wentBump;
    }

    public KTSDocketState getState() {
        return state;
    }

    public void setState(KTSDocketState state) {
        this.state = state;
    }

    public void setKtsId(int ktsId) {
        this.ktsId = ktsId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
