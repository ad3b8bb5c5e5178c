// Stand-in for the platform's KTS printer: the settings row of one kitchen display (KTSDOCKETPRINTER),
// with its KTS properties and milestones in rows of their own and its key bindings in KEY_COMMANDS
// as "key=Command" pairs separated by ';', each key written as javax.swing.KeyStroke reads it.
package ordermate.database.hardware.physical.kts;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.KeyStroke;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.config.ConfigStyleSheet;
import ordermate.database.gui.FontAttributes;

public class KTSDocketPrinter extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<String> IP_ADDRESS;
        public Property<String> USER_NAME;
        public Property<String> PORT;
        public Property<Integer> RMI_PORT;
        public Property<Integer> WEB_APP_PORT;
        public Property<String> WEB_APP_LOCATION;
        public Property<Integer> WEB_NOW_READY_TIMEOUT;
        public Property<Boolean> WEB_SHOW_ICONS;
        public Property<Boolean> WEB_SHOW_CUSTOMER_NAMES;
        public Property<Boolean> WEB_SHOW_ORDER_NUMBER;
        public Property<Boolean> WEB_SHOW_ORDER_TIME;
        public Property<Integer> NUM_ROWS;
        public Property<Integer> NUM_COLUMNS;
        public Property<Integer> ANIM_TIME;
        public Property<Integer> AUTO_CLOSE_TIME;
        public Property<KTSShowTime> SHOW_TIME;
        public Property<KTSModLines> MOD_LINES;
        public Property<Boolean> SHOW_STATUS_BAR;
        public Property<Boolean> RUSHABLE;
        public Property<Boolean> ALTERNATE_COLOURS;
        public Property<Color> ALTERNATING_COLOUR1;
        public Property<Color> ALTERNATING_COLOUR2;
        public Property<Color> COMPLETED_COLOUR;
        public Property<Color> DELETED_COLOUR;
        public Property<Color> TRANSFER_COLOUR;
        public Property<FontAttributes> HEADER_ATTRIBUTES;
        public Property<FontAttributes> COURSE_ATTRIBUTES;
        public Property<FontAttributes> ITEM_ATTRIBUTES;
        public Property<FontAttributes> OPTIONS_ATTRIBUTES;
        public Property<FontAttributes> PLUS_ATTRIBUTES;
        public Property<FontAttributes> MINUS_ATTRIBUTES;
        public Property<FontAttributes> NOTES_ATTRIBUTES;
        public Property<FontAttributes> NOTIFY_ATTRIBUTES;
        public Property<FontAttributes> NOTIFY_ITEMS_ATTRIBUTES;
        public Property<FontAttributes> GROUP_ATTRIBUTES;
        public Property<FontAttributes> SUMMARY_GROUP_ATTRIBUTES;
        public Property<Boolean> ENABLE_SUMMARY_PANEL;
        public Property<Integer> SUMMARY_PANEL_COLUMNS;
        public Property<KTSSummarySortingStrategyType> SUMMARY_ITEM_SORT_STRATEGY;
        public Property<KTSSummaryGroupingStrategyType> SUMMARY_GROUP_STRATEGY;
        public Property<String> SUMMARY_ITEM_GROUP_STRATEGY;
        public Property<Boolean> SUMMARISE_LIVE_QUEUE;
        public Property<Boolean> SUMMARISE_HOLD_QUEUE;
        public Property<Boolean> SUMMARISE_BUMPED_QUEUE;
        public Property<String> KEY_COMMANDS;
        public Property<ConfigStyleSheet> REDEMPTION_STYLE_SHEET;
    }

    private String label;
    private String ipAddress;
    private String userName;
    private String port;
    private Integer rmiPort;
    private int webAppPort;
    private String webAppLocation;
    private int webNowReadyTimeout;
    private boolean webShowIcons;
    private boolean webShowCustomerNames;
    private boolean webShowOrderNumber;
    private boolean webShowOrderTime;
    private int numRows;
    private int numColumns;
    private int animTime;
    private int autoCloseTime;
    private KTSShowTime showTime;
    private KTSModLines modLines;
    private boolean showStatusBar;
    private boolean rushable;
    private boolean alternateColours;
    private Color alternatingColour1;
    private Color alternatingColour2;
    private Color completedColour;
    private Color deletedColour;
    private Color transferColour;
    private FontAttributes headerAttributes;
    private FontAttributes courseAttributes;
    private FontAttributes itemAttributes;
    private FontAttributes optionsAttributes;
    private FontAttributes plusAttributes;
    private FontAttributes minusAttributes;
    private FontAttributes notesAttributes;
    private FontAttributes notifyAttributes;
    private FontAttributes notifyItemsAttributes;
    private FontAttributes groupAttributes;
    private FontAttributes summaryGroupAttributes;
    private boolean enableSummaryPanel;
    private int summaryPanelColumns;
    private KTSSummarySortingStrategyType summaryItemSortStrategy;
    private KTSSummaryGroupingStrategyType summaryGroupStrategy;
    private String summaryItemGroupStrategy;
    private boolean summariseLiveQueue;
    private boolean summariseHoldQueue;
    private boolean summariseBumpedQueue;
    private String keyCommands;
    private Reference<ConfigStyleSheet> redemptionStyleSheet = new FKReference<ConfigStyleSheet>(ConfigStyleSheet.class);
    private transient List<KTSProperty> ktsProperties;
    private transient List<KTSMilestone> milestones;

    public Props getProperties() {
        return Properties;
    }

    public List<KTSProperty> getKtsProperties() {
        if (ktsProperties == null) {
            ktsProperties = PersistenceManager.getObjectList(KTSProperty.class,
                    "SELECT * FROM KTSPROPERTY WHERE PRINTER = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
        }
        return ktsProperties;
    }

    public List<KTSMilestone> getMilestones() {
        if (milestones == null) {
            milestones = PersistenceManager.getObjectList(KTSMilestone.class,
                    "SELECT * FROM KTSMILESTONE WHERE PRINTER = ? AND ACTIVE = TRUE ORDER BY SECONDS", new Object[]{getID()});
        }
        return milestones;
    }

    /** The command bound to the key with these modifiers, or null. */
    public KTSCommand getCommandForChar(int keyCode, int modifiers) {
        KeyStroke pressed = KeyStroke.getKeyStroke(keyCode, modifiers);
        for (String binding : keyCommands == null ? new String[0] : keyCommands.split(";")) {
            int eq = binding.indexOf('=');
            if (eq > 0 && pressed.equals(KeyStroke.getKeyStroke(binding.substring(0, eq).trim()))) {
                return KTSCommand.valueOf(binding.substring(eq + 1).trim());
            }
        }
        return null;
    }

    /** The docket states whose dockets the summary panel counts. */
    public Collection<KTSDocketState> getQueuesToSummarise() {
        List<KTSDocketState> queues = new ArrayList<KTSDocketState>();
        if (summariseLiveQueue) {
            queues.add(KTSDocketState.Live);
        }
        if (summariseHoldQueue) {
            queues.add(KTSDocketState.Hold);
        }
        if (summariseBumpedQueue) {
            queues.add(KTSDocketState.Bump);
        }
        return queues;
    }

    public ConfigStyleSheet getRedemptionStyleSheet() {
        return redemptionStyleSheet.get();
    }

    public String getLabel() {
        return label;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public Integer getRmiPort() {
        return rmiPort;
    }

    public void setRmiPort(Integer rmiPort) {
        this.rmiPort = rmiPort;
    }

    public int getWebAppPort() {
        return webAppPort;
    }

    public String getWebAppLocation() {
        return webAppLocation;
    }

    public int getWebNowReadyTimeout() {
        return webNowReadyTimeout;
    }

    public boolean getWebShowIcons() {
        return webShowIcons;
    }

    public boolean getWebShowCustomerNames() {
        return webShowCustomerNames;
    }

    public boolean getWebShowOrderNumber() {
        return webShowOrderNumber;
    }

    public boolean getWebShowOrderTime() {
        return webShowOrderTime;
    }

    public int getNumRows() {
        return numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getAnimTime() {
        return animTime;
    }

    public int getAutoCloseTime() {
        return autoCloseTime;
    }

    public KTSShowTime getShowTime() {
        return showTime;
    }

    public KTSModLines getModLines() {
        return modLines;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public boolean isRushable() {
        return rushable;
    }

    public boolean getAlternateColours() {
        return alternateColours;
    }

    public Color getAlternatingColour1() {
        return alternatingColour1;
    }

    public Color getAlternatingColour2() {
        return alternatingColour2;
    }

    public Color getCompletedColour() {
        return completedColour;
    }

    public Color getDeletedColour() {
        return deletedColour;
    }

    public Color getTransferColour() {
        return transferColour;
    }

    public FontAttributes getHeaderAttributes() {
        return headerAttributes;
    }

    public FontAttributes getCourseAttributes() {
        return courseAttributes;
    }

    public FontAttributes getItemAttributes() {
        return itemAttributes;
    }

    public FontAttributes getOptionsAttributes() {
        return optionsAttributes;
    }

    public FontAttributes getPlusAttributes() {
        return plusAttributes;
    }

    public FontAttributes getMinusAttributes() {
        return minusAttributes;
    }

    public FontAttributes getNotesAttributes() {
        return notesAttributes;
    }

    public FontAttributes getNotifyAttributes() {
        return notifyAttributes;
    }

    public FontAttributes getNotifyItemsAttributes() {
        return notifyItemsAttributes;
    }

    public FontAttributes getGroupAttributes() {
        return groupAttributes;
    }

    public FontAttributes getSummaryGroupAttributes() {
        return summaryGroupAttributes;
    }

    public boolean getEnableSummaryPanel() {
        return enableSummaryPanel;
    }

    public int getSummaryPanelColumns() {
        return summaryPanelColumns;
    }

    public KTSSummarySortingStrategyType getSummaryItemSortStrategy() {
        return summaryItemSortStrategy;
    }

    public KTSSummaryGroupingStrategyType getSummaryGroupStrategy() {
        return summaryGroupStrategy;
    }

    public String getSummaryItemGroupStrategy() {
        return summaryItemGroupStrategy;
    }

    public boolean isSummariseLiveQueue() {
        return summariseLiveQueue;
    }

    public void setSummariseLiveQueue(boolean summariseLiveQueue) {
        this.summariseLiveQueue = summariseLiveQueue;
    }

    public boolean isSummariseHoldQueue() {
        return summariseHoldQueue;
    }

    public void setSummariseHoldQueue(boolean summariseHoldQueue) {
        this.summariseHoldQueue = summariseHoldQueue;
    }

    public boolean isSummariseBumpedQueue() {
        return summariseBumpedQueue;
    }

    public void setSummariseBumpedQueue(boolean summariseBumpedQueue) {
        this.summariseBumpedQueue = summariseBumpedQueue;
    }
}
