/*
 * Renders a docket header: account number, order number, account name, user, external ids, ticket
 * data, customer, due time, ETA and address are stacked down the centre, with elapsed, hold and
 * initial timers on the right. setDocketToRender picks the rushed or normal background and has
 * KTSUIHelper fill each label. Some labels use the docket's target account, falling back to its
 * own account, while the others use its own account directly. It then refreshes the timers through
 * gotUpdatePanel, which can be called again to tick them and moves its label changes onto the
 * Swing event thread. getExpectedHeight estimates the panel height for a given width.
 */
package utils.ktsmate.gui.views;

import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.View;

import ordermate.OrderMate;
import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.hardware.physical.kts.KTSShowTime;
import ordermate.database.sales.Account;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;
import utils.ktsmate.gui.KTSUIHelper;

public class HeaderPanel extends JPanel {

	private static final Color NORMAL = Color.GRAY.brighter();
	private static final Color RUSHED = Color.ORANGE;
	private static final Color SELECTED = Color.GREEN.brighter();
    private static final Font TIMER_FONT = new Font("Courier", Font.PLAIN, 14);
    /**
     * Bold-weight attribute map; only the ticket data font is derived from it.
     */
    private static final Map<TextAttribute, Object> boldMap = new HashMap<TextAttribute, Object>();

    static {
        boldMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }

    private JPanel rightPanel;
	private JPanel infoPanel;

	private JLabel timerLabel;
    private JLabel holdTimerLabel;
    private JLabel initialTimerLabel;
    
	private JLabel accNumLabel;
	private JLabel orderLabel;
	private JLabel accountLabel;
	private JLabel userLabel;
	private JLabel customerLabel;
    private JLabel addressStreetLabel;
    private JLabel addressSuburbLabel;
	private JLabel ticketDataLabel;
	private JLabel dueLabel;
	private JLabel etaLabel;

	private JLabel extOrderIdLabel;
	private JLabel extOrderAltIdLabel;

	private KTSDocket myDocket;

	/**
	 * Non-selected colour of the current docket, so setSelected(false) restores orange for a
	 * rushed docket rather than always grey.
	 */
	private Color background = NORMAL;

    /**
     * Timer mode read once from the local printer during setup; gotUpdatePanel uses it to decide
     * how initial time combines with elapsed time.
     */
    private KTSShowTime showTime;


    public HeaderPanel() {
		super(new BorderLayout());
		setupComponents();
		setOpaque(true);
		setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	}
	
	protected JPanel getRightPanel() {
		return rightPanel;
	}

	/**
	 * Runs from the constructor and needs KTSMate.getLocalPrinter() to return a printer, because
	 * its header font attributes and show-time mode are read here.
	 */
	protected void setupComponents() {		
		setBackground(NORMAL);
		setOpaque(true);
		
		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());

		JPanel timerPanel = new JPanel();
		timerPanel.setLayout(new BoxLayout(timerPanel, BoxLayout.Y_AXIS));

		timerLabel = new JLabel("");
        timerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        timerLabel.setAlignmentX(RIGHT_ALIGNMENT);
        timerLabel.setOpaque(false);
		timerLabel.setFont(TIMER_FONT);
		
		holdTimerLabel = new JLabel("", IconLoader.get("/utils/ktsmate/images/holdSmall.png"), SwingConstants.RIGHT);
        holdTimerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        holdTimerLabel.setAlignmentX(RIGHT_ALIGNMENT);
        holdTimerLabel.setOpaque(false);
		holdTimerLabel.setFont(TIMER_FONT);

        initialTimerLabel = new JLabel("", IconLoader.get("/utils/ktsmate/images/timerSmall.png"), SwingConstants.RIGHT);
        initialTimerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        initialTimerLabel.setAlignmentX(RIGHT_ALIGNMENT);
        initialTimerLabel.setOpaque(false);
        initialTimerLabel.setFont(TIMER_FONT);

        timerPanel.add(timerLabel);
		timerPanel.add(holdTimerLabel);
		timerPanel.add(initialTimerLabel);

        timerPanel.setOpaque(false);
		rightPanel.add(timerPanel, BorderLayout.NORTH);
		
		rightPanel.setOpaque(false);
		add(rightPanel, BorderLayout.EAST);

		infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		accNumLabel = new JLabel("");
		infoPanel.add(accNumLabel);
		orderLabel = new JLabel("");
		infoPanel.add(orderLabel);
		accountLabel = new JLabel("Account:");
        infoPanel.add(accountLabel);

		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
        FontAttributes attributes = printer.getHeaderAttributes();
		
		showTime = printer.getShowTime();

		userLabel = new JLabel("<html><b>User:</b></html>");
		infoPanel.add(userLabel);
		extOrderIdLabel = new JLabel("");
		infoPanel.add(extOrderIdLabel);
		extOrderAltIdLabel = new JLabel("");
		infoPanel.add(extOrderAltIdLabel);
		
		// Stays null when the printer has no header attributes; the user, customer, due, ETA and
		// address labels then get setFont(null), which in Swing makes a component inherit its
		// parent's font.
		Font font = null;
        if(attributes!=null){
            font = printer.getHeaderAttributes().generateFont();
            // Account, order, account number and both external id labels take the bold form; user,
            // customer, due, ETA and address labels take the plain header font.
            accountLabel.setFont(font.deriveFont(Font.BOLD));
            orderLabel.setFont(font.deriveFont(Font.BOLD));
            accNumLabel.setFont(font.deriveFont(Font.BOLD));
            extOrderIdLabel.setFont(font.deriveFont(Font.BOLD));
            extOrderAltIdLabel.setFont(font.deriveFont(Font.BOLD));
        }
        else
            OrderMate.LOG.warn("null Font Attributes for Header, check the database!");
		userLabel.setFont(font);

		ticketDataLabel = new JLabel("<html><b>Stand:</b></html>");
		infoPanel.add(ticketDataLabel);

		customerLabel = new JLabel("<html><b>Cust:</b></html>");
		infoPanel.add(customerLabel);
		customerLabel.setFont(font);
		
		dueLabel = new JLabel("Due:");
		dueLabel.setFont(font);
		infoPanel.add(dueLabel);

		etaLabel = new JLabel();
		etaLabel.setFont(font);
		infoPanel.add(etaLabel);

		addressStreetLabel = new JLabel("");
		addressStreetLabel.setFont(font);
		infoPanel.add(addressStreetLabel);
        addressSuburbLabel = new JLabel("");
        addressSuburbLabel.setFont(font);
        infoPanel.add(addressSuburbLabel);
		        
		// Guarded because there is no font to derive from when the header attributes were missing;
		// the ticket data label then keeps its default font.
		if(font != null)
			ticketDataLabel.setFont(font.deriveFont(boldMap));
		
		infoPanel.setOpaque(false);
		add(infoPanel, BorderLayout.CENTER);
	}

	/**
	 * Synchronized with gotUpdatePanel, which it calls last, so a timer refresh from another
	 * thread does not see a docket whose labels are only partly applied. A null docket is stored
	 * but leaves the labels and colour unchanged.
	 */
	public synchronized void setDocketToRender(KTSDocket docket) {
		myDocket = docket;
		if(docket==null)return;
		// The chosen colour is also kept in background so that deselecting restores it.
		background = docket.isRushed() ? RUSHED : NORMAL;
		setBackground(background);
		updateAccountNumber();
		updateOrderNumber();
		updateAccount();
		updateUser();
		updateExtOrderId();
		updateAlternateId();
		updateCustomer();
		updateTicketData();
		updateDueData();
		updateETAOnDocket();
		gotUpdatePanel();
	}
	/**
	 * Order number, external id, alternate id, account number and account name all prefer the
	 * docket's target account and fall back to its own account when there is none.
	 */
	private void updateOrderNumber(){
		Account account = myDocket.getTargetAccount();
		if(account==null){ 
			//assume its our account
			account = myDocket.getAccount();
		}
		KTSUIHelper.getInstance().applyOrderNumber(orderLabel, account);
	}

    private void updateExtOrderId(){
    	Account account = myDocket.getTargetAccount();
    	if(account==null){ 
			//assume its our account
			account = myDocket.getAccount();
		}
    	KTSUIHelper.getInstance().applyOrderExtId(extOrderIdLabel, account);
    }
    
    private void updateAlternateId(){
        Account account = myDocket.getTargetAccount();
        if(account==null){
			//assume its our account
			account = myDocket.getAccount();
		}
    	KTSUIHelper.getInstance().applyOrderAlternateId(extOrderAltIdLabel, account);
    }
	
	private void updateAccountNumber(){
		Account account = myDocket.getTargetAccount();
		if(account==null){ 
			//assume its our account
			account = myDocket.getAccount();
		}
		KTSUIHelper.getInstance().applyAccountNumber(accNumLabel, account);
	}
	
	/**
	 * ETA, customer with address, ticket data and due time always come from the docket's own
	 * account, never the target account.
	 */
	private void updateETAOnDocket(){
        Account account = myDocket.getAccount();
        KTSUIHelper.getInstance().applyETA(etaLabel, account);
	}
	
	private void updateAccount(){
		Account account = myDocket.getTargetAccount();
		if(account==null){
			//assume its our account
			account = myDocket.getAccount();
		}
		KTSUIHelper.getInstance().applyAccountName(accountLabel, account);
	}
	
	private void updateUser(){
		KTSUIHelper.getInstance().applyUserName(userLabel, myDocket);		
	}
	
	private void updateCustomer(){
        Account account = myDocket.getAccount();
        KTSUIHelper.getInstance().applyCustomer(customerLabel, addressStreetLabel, addressSuburbLabel, account);
	}
	private void updateTicketData(){
		Account account = myDocket.getAccount(); 
        KTSUIHelper.getInstance().applyTicketData(ticketDataLabel, account);
	}
	
	private void updateDueData(){
		Account account = myDocket.getAccount();
        KTSUIHelper.getInstance().applyDueTime(dueLabel, account);	
	}

	protected final KTSDocket getDocketToRender() {
		return myDocket;
	}

	/**
	 * Does nothing when there is no docket or the docket has no event yet, leaving the timer
	 * labels as they were.
	 */
	public synchronized void gotUpdatePanel() {
		if(myDocket==null)return;
		final KTSDocketEvent lastEvent = myDocket.getLastEvent();
        if(lastEvent == null)return;
		
        // Times are in milliseconds, the same unit as the offset from System.currentTimeMillis
        // added below, and become seconds after the division.
        long time = myDocket.getNonBumpedTime();
        long initialTime = myDocket.getInitialTime();
        long holdTime = myDocket.getHoldTime();
        // Unless the docket is bumped, the time since its last event is added live, and hold time
        // grows only while it is on hold. Example: non-bumped 60000 ms, last event 30000 ms ago,
        // in Hold with 10000 ms hold gives 90 s elapsed and 40 s hold.
        if(!KTSDocketState.Bump.equals(myDocket.getDocketState())){
            final long offset = System.currentTimeMillis() - lastEvent.getTime();
            time += offset;
            if(KTSDocketState.Hold.equals(myDocket.getDocketState()))
                holdTime += offset;
        }

        time /= 1000;
        holdTime /= 1000;
        initialTime /= 1000;
        // Separated shows elapsed on the main timer and initial plus elapsed on the initial timer;
        // Combined puts the sum on the main timer and hides the initial one; any other mode hides
        // it. With 90 s elapsed and 20 s initial, Separated shows 90 and 110, and Combined shows
        // 110 alone.
        if(KTSShowTime.Separated.equals(showTime))
            initialTime += time;
        else if(KTSShowTime.Combined.equals(showTime)) {
            time += initialTime;
            initialTime = 0;
        }
        else
            initialTime = 0;

        final String timeString = KTSUIHelper.makeTimeString(time);
        // A zero value becomes null, and null hides that label; integer division means anything
        // under 1000 ms counts as zero.
        final String holdString = (holdTime == 0) ? null : KTSUIHelper.makeTimeString(holdTime);
        final String initialString = (initialTime == 0) ? null : KTSUIHelper.makeTimeString(initialTime);

        // The strings are built on the calling thread and captured as finals, so the label changes
        // can run on the event dispatch thread, queued when the caller is on another thread.
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateTimeStrings(timeString, holdString, initialString);
                }
            });
        }
        else
            updateTimeStrings(timeString, holdString, initialString);
	}

    private void updateTimeStrings(String timeText, String holdTimeText, String initialTimeText){
        timerLabel.setText(timeText);
        if(holdTimeText != null) {
            holdTimerLabel.setVisible(true);
            holdTimerLabel.setText(holdTimeText);
        }
        else
            holdTimerLabel.setVisible(false);
        if(initialTimeText!=null) {
            initialTimerLabel.setText(initialTimeText);
            initialTimerLabel.setVisible(true);
        }
        else
            initialTimerLabel.setVisible(false);
    }

	/**
	 * Selection paints the header green; clearing it restores the colour chosen for the current
	 * docket.
	 */
	void setSelected(boolean value){
		if(value)
			setBackground(SELECTED);
		else
			setBackground(background);
	}

	protected JLabel getTimerLabel() {
		return timerLabel;
	}

	protected JLabel getTicketDataLabel() {
		return ticketDataLabel;
	}
	
	protected JLabel getHoldTimerLabel(){
		return holdTimerLabel;
	}

    protected JLabel getInitialTimerLabel(){
		return initialTimerLabel;
	}
    
    protected String getTimeDueLabel() {
        return dueLabel.getText();
    }
    
    protected String getETALabelText() {
        return etaLabel.getText();
    }
	
	protected String getAccountLabel(){
        return accountLabel.getText();
	}
    protected String getAccNumLabel(){
        return accNumLabel.getText();
    }
    protected String getOrderNumberLabel(){
    	return orderLabel.getText();
    }
    protected String getExtOrderIdLabel(){
    	return extOrderIdLabel.getText();
    }
    protected String getAltOrderIdLabel(){
        return extOrderAltIdLabel.getText();
    }

    protected String getCustomerLabel(){
        return customerLabel.getText();
    }
	protected String getUserLabelText() {
		return userLabel.getText();
	}

    protected String getAddressStreetLabel() {
        return addressStreetLabel.getText();
    }

    protected String getAddressSuburbLabel() {
        return addressSuburbLabel.getText();
    }

	/**
	 * Validates first so the timer column has its current width, then wraps text at the given
	 * width minus that column minus 6 pixels. The height is the sum of the centre labels' heights
	 * plus 6. Example: width 300 with an 80-pixel timer column wraps text at 214.
	 */
	public int getExpectedHeight(final int width){
		final int FILTHY_PADDING = 6;
		rightPanel.validate();
		validate();
		int reduced = width - rightPanel.getWidth() - FILTHY_PADDING;
		int tally = 0;
		for(final Component comp : infoPanel.getComponents()){
			if(comp instanceof JLabel) tally += getExpectedHeight((JLabel)comp, reduced);
		}
		tally += FILTHY_PADDING;
		return tally;
	}
	/**
	 * Hidden or empty labels count as 0. For HTML text Swing keeps the rendered View under the
	 * "html" client property, and fixing its width with zero height makes getPreferredSpan return
	 * the wrapped height, rounded up. A plain-text label falls back to its current laid-out
	 * height, which ignores width.
	 */
	public int getExpectedHeight(final JLabel label, final int width){
		if((!label.isVisible()) || (StringUtils.isEmpty(label.getText())))return 0;
		final View view = (View) label.getClientProperty("html");
		if(view != null){
			view.setSize(width, 0);
			final float h = view.getPreferredSpan(View.Y_AXIS);
			return (int) Math.ceil(h);
		}
		return label.getHeight();
	}
}
