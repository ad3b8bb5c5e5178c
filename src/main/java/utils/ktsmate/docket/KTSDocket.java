/*
 * Builds and tracks one kitchen-screen docket from a SalesAccountDocket. Construction looks up the
 * workflow print actions for that docket, marks their quantities on the account as not printed,
 * and turns them into printable lines per course and item state, grouped or not according to the
 * original printer. Later calls record state-change events to total live and hold time, apply
 * deletions and transfers to summary lines, and move a highlighted selection through the
 * selectable lines. The mod count rises when notifications are rebuilt or a line quantity is
 * adjusted, and the transient selection and summary caches are rebuilt lazily on first use.
 */
package utils.ktsmate.docket;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import au.com.ordermate.units.SalesQuantity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ordermate.OrderMate;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.DocketGrouping;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.misc.Course;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.SalesItemSummaryCreator;
import ordermate.database.sales.SalesItemSummaryCreatorNew;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.printSummary.GroupByNameIgnoreComboStrategy;
import ordermate.database.sales.printSummary.PrepDocketHelper;
import ordermate.database.sales.printSummary.PropertySummaryGroupingStrategy;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;
import ordermate.database.sales.printSummary.SummaryGroupCreator;
import ordermate.database.sales.printSummary.SummaryGroupingStrategy;
import ordermate.database.sales.printSummary.sorting.SortingStrategyVendor;
import ordermate.database.users.User;
import ordermate.database.workflow.Workflow;
import ordermate.database.workflow.action.WorkflowAction;
import ordermate.database.workflow.action.WorkflowActionSet;
import ordermate.database.workflow.action.WorkflowPrintAction;

import org.apache.commons.collections.ListUtils;

import utils.ktsmate.docket.line.GroupHeaderLine;
import utils.ktsmate.docket.line.KTSAdjustment;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.docket.line.SummaryLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyPrinterLine;

@SuppressWarnings("serial")
public class KTSDocket implements Serializable, PropertiedObject {

	/**
	 * Every docket starts Live; setDocketState rejects null, but setStatus does not.
	 */
	private KTSDocketState status = KTSDocketState.Live;
	private Reference<SalesAccountDocket> salesAccountDocket = new FKReference<>(SalesAccountDocket.class);
	
	/**
	 * Top-level lines in build order: course, then state, then summary or group order; child lines
	 * hang off these rather than sitting in the list.
	 */
	private List<KTSLine> printableLines = new ArrayList<>();
	
	/**
	 * Transfers and deletions stay null until the first addTransfer or addDeleted call, so callers
	 * of their getters must allow for null.
	 */
	private List<KTSLine<KTSAdjustment>> transfers;
	private List<KTSLine<KTSAdjustment>> deletions;
	private List<KTSLine> notifications;
	
	private List<KTSDocketEvent> events = new ArrayList<>();
	/**
	 * Live and hold totals are derived from events by updateTotalAliveTime; they are not
	 * accumulated independently.
	 */
	private int initialTime = 0, liveTime = 0, holdTime = 0;
	private Reference<Account> account = new FKReference<>(Account.class).collapseOnSerialize(true);
	private Reference<Account> targetAccount  = new FKReference<>(Account.class).collapseOnSerialize(true);
	private Reference<VirtualPrinter> originalPrinter = new CachedFKReference<>(VirtualPrinter.class).collapseOnSerialize(true);
	private Reference<Terminal> terminal = new CachedFKReference<>(Terminal.class).collapseOnSerialize(true);
	private Reference<User> user = new CachedFKReference<>(User.class).collapseOnSerialize(true);
	/**
	 * -1 means unassigned; setId accepts a value only while the id is still -1.
	 */
	private int id = -1;
	/**
	 * Starts at 1 and is bumped by updateNotifiers and adjustQuantity, so a reader can compare it
	 * to spot a changed docket.
	 */
	private Long modCount = 1L;
	private boolean rushed = false;
	
	/**
	 * Transient, so selection and both caches are absent after deserialization; the lazy
	 * initialisers rebuild them when null.
	 */
	private transient KTSLine selectedLine = null;
	private transient List<KTSLine> selectableLines = null;
	private transient List<SummaryLine<?>> summaryLines = new ArrayList<>();
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static final Props Properties = new Props();

	@SuppressWarnings("unchecked")
	public static class Props extends PropertiedObject.Props {
		public PropertiedObject.Property<KTSDocketState> STATUS;
		public PropertiedObject.Property<SalesAccountDocket> SALES_ACCOUNT_DOCKET;
		public PropertiedObject.Property<KTSLine> PRINTABLE_LINES;
		public PropertiedObject.Property<KTSLine> TRANSFERS;
		public PropertiedObject.Property<KTSLine> DELETIONS;
		public PropertiedObject.Property<KTSLine> NOTIFICATIONS;
		public PropertiedObject.Property<KTSDocketEvent> EVENTS;
		public PropertiedObject.Property<Integer> INITIAL_TIME;
		public PropertiedObject.Property<Integer> LIVE_TIME;
		public PropertiedObject.Property<Integer> HOLD_TIME;
		public PropertiedObject.Property<Integer> ID;
		public PropertiedObject.Property<Integer> MOD_COUNT;
		public PropertiedObject.Property<Boolean> RUSHED;
		public PropertiedObject.Property<KTSLine> SELECTED_LINE;
		public PropertiedObject.Property<KTSLine> SELECTABLE_LINES;
		
		public PropertiedObject.Property<Account> ACCOUNT;
		public PropertiedObject.Property<Terminal> TERMINAL;
		public PropertiedObject.Property<User> USER;
		public PropertiedObject.Property<Account> TARGET_ACCOUNT;
		public PropertiedObject.Property<VirtualPrinter> ORIGINAL_PRINTER;
	}

	@Deprecated
	public KTSDocket() {
	}

	/**
	 * The lists are new, but they hold the same line objects. The events, the initial time and the
	 * live and hold totals are copied, while the mod count, the selection and the summary cache
	 * start fresh.
	 */
	public KTSDocket(KTSDocket copy) {
		// Fields are copied straight from the source, so a copy of a docket whose id is set keeps
		// that id without going through setId.
		this.status = copy.getDocketState();
		this.setSalesAccountDocket(copy.getSalesAccountDocket());
		this.setOriginalPrinter(copy.getOriginalPrinter());
		this.printableLines.addAll(copy.printableLines);
		if (copy.notifications != null) {
			this.notifications = new ArrayList<>(copy.notifications);
		}
		if (copy.transfers != null) {
			this.transfers = new ArrayList<>(copy.transfers);
		}
		if (copy.deletions != null) {
			this.deletions = new ArrayList<>(copy.deletions);
		}
		this.account.set(copy.account.get());
		this.targetAccount.set(copy.targetAccount.get());
		this.terminal.set(copy.terminal.get());
		this.user.set(copy.user.get());
		this.events.addAll(copy.getEvents());
		this.rushed = copy.rushed;
		this.id = copy.id;
		this.initialTime = copy.initialTime;
		this.liveTime = copy.liveTime;
		this.holdTime = copy.holdTime;
	}

	public KTSDocket(SalesAccountDocket docket) {
		// Everything below reads the SalesAccountDocket, so a null one is refused before any field
		// is set.
		if (docket == null) {
			throw new IllegalArgumentException("A KTSDocket must have a SalesAccountDocket.");
		}
		// The docket, printer, account and terminal must be set before createPrintableLines,
		// because it queries by the docket and reads the printer and terminal for printability and
		// grouping.
		setSalesAccountDocket(docket);
		setOriginalPrinter(docket.getOriginalPrinter());
		setAccount(docket.getSalesAccount());

		setTargetAccount(docket.getTargetAccount());
		setTerminal(docket.getTerminal());
		setUser(docket.getUser());
		createPrintableLines();
		status = KTSDocketState.Live;
		rushed = docket.isRushed();
		initialTime = docket.getInitialTime();
	}

	private List<SalesItemQuantity> determineQuantities(Account sourceAccount){
		// An account without an ID has no persisted quantities to match, so it is treated like no
		// account.
		if(sourceAccount == null || sourceAccount.getID() == null){
			return Collections.emptyList(); // no account, or account not yet persisted
		}
		
		ObjectQuery query;
		query = Query.select(WorkflowPrintAction.class).
				equals(WorkflowPrintAction.Properties.DOCKET, salesAccountDocket);
		List<WorkflowPrintAction> actions = PersistenceManager.getObjectList(WorkflowPrintAction.class, query.toString(), null);
		List<SalesItemQuantity> qtys = null;
		// With no print actions the result stays null rather than empty, and createPrintableLines
		// then goes on to build with null quantities.
		if(!actions.isEmpty()){
			qtys = new ArrayList<>();
			for(WorkflowPrintAction action : actions){
				// Each action's quantities are swapped for the account's own instances, so the
				// not-printed mark below lands on the objects the account holds.
				qtys.addAll(getAccountQuantities(sourceAccount, action.getQuantitiesToPrint()));
			}
			for (SalesItemQuantity qty : qtys) {
				qty.markAsNotPrinted();
			}
		}	
		return qtys;
	}

	
	private void createPrintableLines() {
		// Clearing the cache makes the next getSummaryLines rebuild from the new printable lines.
		summaryLines = null; 		// force these to be recalculated

		Account sourceAccount = getAccount();
		List<SalesItemQuantity> qtys = determineQuantities(sourceAccount);
		
		// Only an empty list stops here; a null list from determineQuantities still goes on to the
		// helper.
		if(qtys != null && qtys.isEmpty()) { // nothing to print for this docket
			return;
		}
		
		PrepDocketHelper helper = PrepDocketHelper.create(sourceAccount, qtys);

		//All the system states available in the helper class.
		List<String> systemStates = Arrays.asList("ACTIVE", "DELETED", "DELETED_WASTED", "MOVED");
		List<SalesItemSummary> allSummaries;
		List<SalesItemSummaryGroup> groups;
		
		String[] courses = Account.getCourses();
		
		// Courses are walked by index, and for each course the four states are tried in the fixed
		// order listed, which sets the order of the lines.
		for (int course = 0; course < courses.length; course++) {
			for(String nextState : systemStates){
				List<SalesItem> interestingCourseItems = helper.getAllItems(false, nextState, course);
				if(interestingCourseItems.isEmpty()){	//If there is no items, move along to next state
					continue;
				}
					
				//Grouped
				if(!getOriginalPrinter().getPrepDocketGrouping().equals(VirtualPrinter.PrepDocketGrouping.NONE.toString())){
					
					groups = performGrouping(interestingCourseItems);

					// A header is shared by consecutive groups with equal identifiers; a group
					// without headers clears it, so the next group with headers always starts a
					// new header line.
					GroupHeaderLine headerLine = null;
					for (SalesItemSummaryGroup group : groups) {
						if (group.getHeaders() == null) {
							headerLine = null;
						}
						else if (headerLine == null || !ListUtils.isEqualList(headerLine.getData().getIdentifiers(), group.getIdentifiers())) {
							headerLine = new GroupHeaderLine(group, nextState, null, null);
							printableLines.add(headerLine);
						}
						// A group holding only one summary is shown as a plain item line instead
						// of a group line.
						if (group.getSummariesSize() == 1) {		//This group has only 1 summary item
							// FALSE is passed as the printed filter for the committed total; lines
							// whose total is zero are not added.
							addToPrintable(printableLines, Boolean.FALSE, group.getSummary(), nextState, headerLine);
						}
						else { 								//This groups has more than 1 summary item
							addGroupToPrintable(printableLines, Boolean.FALSE, group, nextState, headerLine);
						}
					}
				}
				else { //Not grouped
					allSummaries = findPrintableSummaries(interestingCourseItems);
					for(SalesItemSummary nextSummary : allSummaries) {
						addToPrintable(printableLines, Boolean.FALSE, nextSummary, nextState, null);
					}
				}
			}
		}

		// Notifications are rebuilt once, after all courses and states have been processed.
		updateNotifiers();
	}
	
	/**
	 * Resets the newest quantities across the whole workflow of this docket, not just the
	 * quantities of its own print actions.
	 */
	private void markAllWorkflowQtysNotPrinted(Account sourceAccount){
		Set<SalesItemQuantity> qtys = new HashSet<>();
		ObjectQuery query;
		query = Query.select(WorkflowPrintAction.class).equals(WorkflowPrintAction.Properties.DOCKET, salesAccountDocket);
		List<WorkflowPrintAction> actions = PersistenceManager.getObjectList(WorkflowPrintAction.class, query.toString(), null);
		
		if(actions.isEmpty()) {
			return;
		}
		
		// The workflow is taken from the first print action only; the others are assumed to share
		// it.
		Workflow wf = actions.get(0).getActionSet().getWorkflow();
		
		query = Query.select(WorkflowActionSet.class).equals(WorkflowActionSet.Properties.WORKFLOW, wf);
		List<WorkflowActionSet> actionSets = PersistenceManager.getObjectList(WorkflowActionSet.class, query.toString(), null);
		
		// A set removes duplicate quantity objects gathered from several print actions.
		for(WorkflowActionSet actionSet : actionSets){
			List<WorkflowAction> acts = actionSet.getActions();
			for(WorkflowAction act: acts){
				if(act instanceof WorkflowPrintAction){
					WorkflowPrintAction printAction = (WorkflowPrintAction) act;
					qtys.addAll(getAccountQuantities(sourceAccount, printAction.getQuantitiesToPrint()));
				}
			}
		}
		List<SalesItemQuantity> qtysList = new ArrayList<>(qtys);
		if(qtysList.isEmpty()) {
			return;
		}
		// Sorts by creation time with nulls last, so the final element has the latest non-null
		// time if any exists.
		Collections.sort(qtysList, new Comparator<SalesItemQuantity>(){
			@Override
			public int compare(SalesItemQuantity o1,
					SalesItemQuantity o2) {
				if(o1.getCreationTime() == null && o2.getCreationTime() == null){
					return 0;
				}
				if(o1.getCreationTime() == null){
					return 1;
				}
				if(o2.getCreationTime() == null){
					return -1;
				}
				return o1.getCreationTime().compareTo(o2.getCreationTime());
			}
		});
		// Example: times 10, 20, 20 and null give a last time of 20, and both quantities created
		// at 20 are marked; if every time is null, none match and nothing is marked.
		SalesItemQuantity lastQty = qtysList.get(qtysList.size() - 1);
		for(SalesItemQuantity qty : qtys){
			if(qty.getCreationTime() != null && qty.getCreationTime().equals(lastQty.getCreationTime())){
				qty.markAsNotPrinted();
			}
		}
	}

	/**
	 * Package-private, and run by createPrintableLines after the lines are built.
	 */
	void updateNotifiers() {
		KTSNotifier notifier = new KTSNotifier();
		// The list is replaced rather than cleared, so a caller still holding the old list keeps
		// the old notifications.
		notifications = new ArrayList<>();
		
		markAllWorkflowQtysNotPrinted(getAccount());

		for (Course course : Course.getCourses()) {
			// A failure for one course is logged and skipped so the remaining courses still get
			// their notifications.
			try {
				List<KTSLine> newNotifiers = notifier.updateNotifications(getOriginalPrinter(), getAccount(), course, getTerminal());
				notifications.addAll(newNotifiers);
			} catch (Exception ex) {
				OrderMate.LOG.error("Cannot create notifications!", ex);
			}
		}
		modCount++;
	}

	/**
	 * Keeps only summaries whose sales item prints through this terminal and original printer, in
	 * the order the printer's sorting strategy gave.
	 */
	private List<SalesItemSummary> findPrintableSummaries(List<SalesItem> items) {
		VirtualPrinter printer = getOriginalPrinter();
		SalesItemSummaryCreator creator = new SalesItemSummaryCreator(
				SortingStrategyVendor.getSortingStrategy(printer.getDocketSortingPrep(), printer.getDocketSortingStrategy()));
		List<SalesItemSummary> allSummaries = creator.getSummaries(items);
		
		List<SalesItemSummary> willPrints = new ArrayList<>();
		for(SalesItemSummary nextSummary : allSummaries) {
			if(nextSummary.getSalesItem().isPrintableThrough(getTerminal(), getOriginalPrinter())) {
				willPrints.add(nextSummary);
			}
		}
		// retainAll keeps the creator's order and relies on summary equality to match entries of
		// willPrints.
		allSummaries.retainAll(willPrints);
		
		return allSummaries;
	}

	/**
	 * Items that do not print through this terminal and printer are dropped before any
	 * summarising, so groups never contain them.
	 */
	private List<SalesItemSummaryGroup> performGrouping(List<? extends SalesLineItem> items) {
		VirtualPrinter printer = getOriginalPrinter();

		//Get rid of them non printables
		List<SalesLineItem> toSummarise = new ArrayList<>();
		for (SalesLineItem item : items) {
			if (item.isPrintableThrough(getTerminal(), printer)) {
				toSummarise.add(item);
			}
		}
		
		List<SalesItemSummaryGroup> groups;
		DocketGrouping grouping = printer.getDocketGroupingPrep();
		// A prep docket grouping on the printer selects the property-based strategy; without one,
		// the printer's summary grouping strategy decides.
		if (grouping != null) {
			SalesItemSummaryCreatorNew creator = new SalesItemSummaryCreatorNew(PropertySummaryGroupingStrategy.createStrategyFrom(grouping), SortingStrategyVendor.getSortingStrategy(printer.getDocketSortingPrep(), printer.getDocketSortingStrategy()));
			groups = new SummaryGroupCreator(printer).createSummaryGroups(creator.getSummaries(toSummarise));	
		}
		else {		//no prep grouping set: use the printer's summary grouping strategy
			SalesItemSummaryCreator creator = new SalesItemSummaryCreator(
					SortingStrategyVendor.getSortingStrategy(printer.getDocketSortingPrep(), printer.getDocketSortingStrategy()));

			SummaryGroupingStrategy groupingStrategy = SummaryGroupCreator.getStrategy(printer);
			// The ignore-combo grouping needs summaries merged across combos and prices, or items
			// that should share a group would stay apart.
			if (groupingStrategy instanceof GroupByNameIgnoreComboStrategy) {
				creator.ignoreCombos().ignorePrice();
			}
			groups = new SummaryGroupCreator(printer).createSummaryGroups(creator.getSummaries(toSummarise));
		}
		return groups;
	}

	/**
	 * A null printed flag takes the committed total across printed and unprinted; otherwise only
	 * the matching side is counted. Returns null when the total is zero and nothing was added.
	 */
	private SummaryItemLine addToPrintable(List<KTSLine> toAddTo, Boolean printed, SalesItemSummary theSummary, String state, KTSLine parentLine) {
		SalesQuantity qty;
		if(printed != null) {
			qty = theSummary.getTotalCommittedQuantity(printed, state);
		} else {
			qty = theSummary.getTotalCommittedQuantity(state);
		}
		SummaryItemLine line = null;
		if (!qty.equals(0L)) {
			line = new SummaryItemLine(theSummary, state, qty, parentLine);
			toAddTo.add(line);
		}
		return line;
	}

	private SummaryGroupLine addGroupToPrintable(List<KTSLine> toAddTo, Boolean printed, SalesItemSummaryGroup group, String state, KTSLine parent) {
		// The group's own quantity decides; a zero-quantity group adds no line and returns null.
		SalesQuantity qty = group.getQuantity();
		SummaryGroupLine line = null;
		if (!qty.equals(0L)) {
			toAddTo.add(line = new SummaryGroupLine(group, state, qty, parent));
		}
		return line;
	}

	public List<KTSLine> getPrintableLines() {
		// Read-only view over the live list, so later changes to the docket show through it.
		return Collections.unmodifiableList(printableLines);
	}

	/**
	 * Synchronized so two threads do not rebuild the cache at once. An empty cache is rebuilt each
	 * time, so a docket with no summary lines rescans every call.
	 */
	public synchronized List<SummaryLine<?>>  getSummaryLines() {
		if (summaryLines == null || summaryLines.isEmpty()) {
			summaryLines = new ArrayList<>();
			for (KTSLine nextLine : printableLines) {
				// Only top-level summary lines are collected, leaving out those whose parent is a
				// notify-printer line.
				if (nextLine instanceof SummaryLine && !(nextLine.getParent() instanceof KTSNotifyPrinterLine)) {
					summaryLines.add((SummaryLine<?>) nextLine);
				}
			}
		}
		return summaryLines;
	}

	/**
	 * Expands each group line into itself followed by its child summary lines, one level deep.
	 */
	public List<SummaryLine<?>> getAllSummaryLines() {
		List<SummaryLine<?>> allSummaryLines = new ArrayList<>();
		for (SummaryLine<?> line : getSummaryLines()) {
			allSummaryLines.add(line);
			if (line instanceof SummaryGroupLine) {
				allSummaryLines.addAll(((SummaryGroupLine) line).getSummaryLines());
			}
		}
		return allSummaryLines;
	}
	
	/**
	 * Item lines give their one summary and group lines give all their summaries, in line order.
	 */
	public List<SalesItemSummary> getSummaries() {
		List<SalesItemSummary> summaries = new ArrayList<>();
		for (SummaryLine<?> line : getSummaryLines()) {
			if (line instanceof SummaryItemLine) {
				summaries.add(((SummaryItemLine) line).getData());
			}
			else if (line instanceof SummaryGroupLine) {
				summaries.addAll(((SummaryGroupLine) line).getData().getSummaries());
			}
		}
		return Collections.unmodifiableList(summaries);
	}
	
	void setDocketState(KTSDocketState newState) {
		if(newState == null) {
			throw new IllegalArgumentException("Cannot set the KTSDocketState to being null");
		}
		status = newState;
	}
	
	public KTSDocketState getDocketState() {
		return status;
	}

	public SalesAccountDocket getSalesAccountDocket() {
		return salesAccountDocket.get();
	}
	
	public boolean isRushed() {
		return rushed;
	}

	public void setRushed(boolean value) {
		this.rushed = value;
	}

	/**
	 * Stamps the current time in milliseconds with the current status, which updateTotalAliveTime
	 * then uses as the start of that state's interval.
	 */
	public void markTime() {
		addEvent(new KTSDocketEvent(System.currentTimeMillis(), status));
	}

	synchronized void addEvent(KTSDocketEvent event) {
		OrderMate.LOG.info("Adding Docket Event " + event.getState());
		events.add(event);
		updateTotalAliveTime();
	}

	public synchronized List<KTSDocketEvent> getEvents() {
		return Collections.unmodifiableList(events);
	}

	/**
	 * Each interval is charged to the state of the event that opened it. Example: Live at 1000,
	 * Hold at 4000, Live at 6000 and then an event at 9000 give live 3000+3000=6000 and hold 2000;
	 * time after the last event is not counted yet.
	 */
	private void updateTotalAliveTime() {
		liveTime = 0;
		holdTime =  0;
		long lastTime = 0;
		KTSDocketState lastState = null;
		for (KTSDocketEvent nextEvent : events) {
			if (KTSDocketState.Live.equals(lastState)) {
				// The long difference is narrowed to int by the compound assignment.
				liveTime += (nextEvent.getTime() - lastTime);
			}
			else if (KTSDocketState.Hold.equals(lastState)) {
				holdTime += (nextEvent.getTime() - lastTime);
			}
			lastState = nextEvent.getState();
			lastTime = nextEvent.getTime();
		}
	}

	public int getInitialTime() {
		return initialTime;
	}

	public void setInitialTime(int value) {
		initialTime = value;
	}

	/**
	 * The sum of live and hold time, without any time after the latest event.
	 */
	public int getNonBumpedTime() {
		return holdTime + liveTime;
	}

	public int getHoldTime() {
		return holdTime;
	}

	public int getLiveTime() {
		return liveTime;
	}

	/**
	 * Null when no event has been recorded.
	 */
	public synchronized KTSDocketEvent getLastEvent() {
		if (!events.isEmpty()) {
			return events.get(events.size() - 1);
		}
		return null;
	}

	public void setId(int value) {
		if (id != -1) {
			throw new IllegalStateException("Cannot rename id once it has been set.");
		}
		id = value;
	}

	public int getId() {
		return id;
	}

	/**
	 * A deletion record is only added for item lines, but any line's quantity is still adjusted.
	 */
	public void addDeleted(SalesQuantity amount, SummaryLine<?> line) {
		if (deletions == null) {
			deletions = new ArrayList<>();
		}
		if (line instanceof SummaryItemLine) {
			deletions.add(new KTSLine(new KTSAdjustment(amount, "DELETED", null), null));
		}
		adjustQuantity(line, amount);
	}

	public void addTransfer(SalesQuantity amount, SummaryLine<?> line, Account destination) {
		if (transfers == null) {
			transfers = new ArrayList<>();
		}
		boolean needsNew = true;
		// Every existing transfer to the same destination absorbs the amount; a new record is
		// added only when none matched and the line is an item line.
		for (KTSLine<KTSAdjustment> xfer : transfers) {
			if (xfer.getData().getDestinationAccount().equals(destination)) {
				needsNew = false;
				xfer.getData().setQuantity(xfer.getData().getQuantity().add(amount));
			}
		}
		if (needsNew && line instanceof SummaryItemLine) {
			transfers.add(new KTSLine(new KTSAdjustment(amount, "MOVED", destination), null));
		}
		adjustQuantity(line, amount);
	}

	/**
	 * Adds the amount to the line's current quantity through setNewQty and bumps the mod count so
	 * viewers notice the change.
	 */
	private void adjustQuantity(SummaryLine<?> line, SalesQuantity qty) {
		if (transfers == null && deletions == null) {
			return;
		}
		modCount++;
		line.setNewQty(line.getQuantity().add(qty));
	}

	public List<KTSLine<KTSAdjustment>> getDeletions() {
		return deletions;
	}

	public List<KTSLine<KTSAdjustment>> getTransfers() {
		return transfers;
	}

	public List<KTSLine> getNotifications() {
		return notifications;
	}

	/**
	 * Maps the given quantities onto the account's own instances by ID, looking in each line item
	 * and in its sales items. Quantities not found on the account are dropped, and the result
	 * keeps the order of the input list.
	 */
	private List<SalesItemQuantity> getAccountQuantities(Account account, List<SalesItemQuantity> quantities){
		if(account == null) {
			return Collections.emptyList();
		}
		
		List<SalesItemQuantity> qtys = new ArrayList<>(quantities.size());
		Map<Long, SalesItemQuantity> qtyMap = new HashMap<>();

		for(SalesLineItem item: account.getAllItems()){
			for(SalesItemQuantity qty: item.getSalesItemQuantities()){
				// When IDs repeat, the last instance seen replaces the earlier one in the map.
				qtyMap.put(qty.getID(), qty);
			}
			for(SalesItem theItem: item.getSalesItems()){
				for(SalesItemQuantity qty: theItem.getSalesItemQuantities()){
					qtyMap.put(qty.getID(), qty);
				}
			}
		}

		for(SalesItemQuantity qty: quantities){
			SalesItemQuantity accountQty = qtyMap.get(qty.getID());
			if(accountQty != null){
				qtys.add(accountQty);
			}
		}
		return qtys;
	}

	@Override
	public String toString(){
		StringBuilder output = new StringBuilder("[");
		for(KTSLine line : printableLines){
			output.append(line.toString() + ",");
		}
		return output.toString();
	}

	public Long getModCount() {
		return modCount;
	}

	public KTSLine getSelectedLine() {
		return selectedLine;
	}

	/**
	 * Down from no selection picks the first selectable line; moves stop at either end and leave
	 * the selection where it is. Up with nothing selected does nothing.
	 */
	public void selectNextLine(boolean down) {
		initSelectableLines();
		KTSLine currentLine = selectedLine;
		if (down) {
			if (selectedLine == null) {
				if (!selectableLines.isEmpty()) {
					selectedLine = selectableLines.get(0);
				}
			}
			else {
				// A selected line missing from the list gives index -1, so moving down selects the
				// first line.
				int index = selectableLines.indexOf(selectedLine);
				if (index < selectableLines.size()-1) {
					selectedLine = selectableLines.get(index + 1);
				}
			}
		}
		else {
			if (selectedLine != null) {
				int index = selectableLines.indexOf(selectedLine);
				if (index > 0) {
					selectedLine = selectableLines.get(index - 1);
				}
			}
		}
		// The old line is unhighlighted before the new one is highlighted, so a selection that did
		// not move stays highlighted.
		if (currentLine != null) {
			currentLine.setHighlighted(false);
		}
		if (selectedLine != null) {
			selectedLine.setHighlighted(true);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void initSelectableLines() {
		// Built once from the printable lines; later line changes are not reflected until the
		// cache is reset through setSelectableLines.
		if (selectableLines == null) {
			selectableLines = new ArrayList<>();
			for (KTSLine line : printableLines) {
				addSelectables(line);
			}
		}
	}

	/**
	 * Depth-first: a line is selectable only when its data is a SalesItemSummary, and children are
	 * visited only under such lines, so group lines and their children are skipped.
	 */
	private void addSelectables(KTSLine theLine) {
		if (theLine.getData() != null && theLine.getData() instanceof SalesItemSummary) {
			selectableLines.add(theLine);
			for (Object childLine : theLine.getChildren()) {
				addSelectables((KTSLine) childLine);
			}
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void deselectLine() {
		KTSLine line = getSelectedLine();
		if (line != null) {
			line.setHighlighted(false);
		}
		// Clears the selection even if no line was highlighted.
		selectedLine = null;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public KTSDocket.Props getProperties(){
		return Properties;
	}

	@Override
	public <T> T getPropertyValue(Property<T> prop){
		return PropsHelper.getPropertyValue(this, prop);
	}

	public Account getTargetAccount() {
		return targetAccount.get();
	}

	public void setTargetAccount(Account targetAccount){
		this.targetAccount.set(targetAccount);
	}

	public Account getAccount(){
		return account.get();
	}

	
	protected void setAccount(Account account){
		this.account.set(account);
	}

	public VirtualPrinter getOriginalPrinter(){
		return originalPrinter.get();
	}

	protected void setOriginalPrinter(VirtualPrinter value) {
		originalPrinter.set(value);
	}

	public Terminal getTerminal(){
		return terminal.get();
	}

	protected void setTerminal(Terminal terminal){
		this.terminal.set(terminal);
	}

	public User getUser(){
		return user.get();
	}

	protected void setUser(User user){
		this.user.set(user);
	}

	protected KTSDocketState getStatus(){
		return status;
	}

	protected void setStatus(KTSDocketState status){
		this.status = status;
	}

	protected List<KTSLine> getSelectableLines(){
		return selectableLines;
	}

	protected void setSelectableLines(List<KTSLine> selectableLines){
		this.selectableLines = selectableLines;
	}

	public void setSalesAccountDocket(SalesAccountDocket salesAccountDocket){
		this.salesAccountDocket.set(salesAccountDocket);
	}

	protected void setPrintableLines(List<KTSLine> printableLines){
		this.printableLines = printableLines;
	}

	protected void setTransfers(List<KTSLine<KTSAdjustment>> transfers){
		this.transfers = transfers;
	}

	protected void setDeletions(List<KTSLine<KTSAdjustment>> deletions){
		this.deletions = deletions;
	}

	protected void setNotifications(List<KTSLine> notifications){
		this.notifications = notifications;
	}

	protected void setEvents(List<KTSDocketEvent> events){
		this.events = events;
	}

	protected void setLiveTime(int liveTime){
		this.liveTime = liveTime;
	}

	protected void setHoldTime(int holdTime){
		this.holdTime = holdTime;
	}

	protected void setModCount(Long modCount){
		this.modCount = modCount;
	}

	protected void setSelectedLine(KTSLine selectedLine){
		this.selectedLine = selectedLine;
	}

	protected void setSummaryLines(List<SummaryLine<?>> summaryLines){
		this.summaryLines = summaryLines;
	}

	public void collapse() {
		// The flag is always true, so this logs and returns, and the reference and line collapse
		// calls below are not reached.
		boolean no = true;
		if(no) {
			OrderMate.LOG.info("Not Collapsing");			
			return;
		}
		OrderMate.LOG.info("Collapsing: " + this.getStatus());
		this.account.collapse();
		this.targetAccount.collapse();
		this.user.collapse();
		this.terminal.collapse();
		this.originalPrinter.collapse();
		this.salesAccountDocket.collapse();
		for(KTSLine line : this.getPrintableLines()){
			line.collapse();
		}
	}

	public Long getAccountID() {
		return account == null ? null : account.getID();
	}

	public Long getTargetAccountID() {
		return targetAccount == null ? null : targetAccount.getID();
	}

	/**
	 * Removes the given lines from the printable list and the summary cache; selectable lines and
	 * the current selection are left as they are.
	 */
	public void removeLines(List<SummaryLine<?>> linesToRemove) {
		if(printableLines != null){
			printableLines.removeAll(linesToRemove);
		}
		if(summaryLines != null){
			summaryLines.removeAll(linesToRemove);
		}
	}
}
