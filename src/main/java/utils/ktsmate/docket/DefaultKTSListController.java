/*
 * Keeps an ordered, lockable event list of kitchen dockets for each KTSDocketState, plus a set of
 * rushed dockets for each state, and persists every change through KTSMateIO. Incoming dockets
 * enter through addDocket. Empty dockets are dropped. New dockets get a sequential id, and their
 * DELETED and MOVED lines are booked against matching lines on existing dockets for the same
 * account before placement. changeDocketState does the actual move: it takes the docket out of its
 * old list, stamps and saves it, inserts it at an index clamped around the rushed block, saves
 * both lists, keeps a controller only for Live dockets and notifies state listeners. When rushing
 * is enabled, rushed dockets are kept at the head of each non-Bump list, and the size of the
 * matching rushedMap set marks where that head block ends.
 */
package utils.ktsmate.docket;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.DateTimeUtils;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.sales.Account;

import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSMateIO;
import utils.ktsmate.docket.line.SummaryLine;

/**
 * Shared through getInstance. The constructor fills both state maps for every KTSDocketState, so a
 * lookup by any state always finds a list and a set.
 */
public class DefaultKTSListController implements KTSListController, KTSDocketControllerVendor {

    /**
     * Each list has its own glazedlists read/write lock, and the methods here take its write lock
     * around both reads and changes.
     */
    private final Map<KTSDocketState, EventList<KTSDocket>> docketListMap;
    /**
     * The size of a state's set is the index where non-rushed dockets start in that state's list.
     * rushedChanged never adds to the Bump set.
     */
    private final Map<KTSDocketState, Set<KTSDocket>> rushedMap;

    /**
     * Entries are added when a docket changes to Live and removed when it changes to any other
     * state.
     */
    private final Map<KTSDocket, KTSDocketController> controllerMap;

    /**
     * Always shows an incoming deleted or moved line. DropIfBumped instead subtracts from that
     * line any quantity booked against a docket in Bump state.
     */
    public enum DocketPolicy {

        Always,
        DropIfBumped;

        /**
         * Returns null instead of throwing for an unknown name; a null name also ends in the
         * catch.
         */
        public static DocketPolicy safeValue(String name) {
            try {
                return valueOf(name);
            } catch (Exception ex) {
                return null;
            }

        }

    }

    /**
     * A day offset added to today's midnight; docket files last modified before that cutoff are
     * deleted by clearStaleDockets.
     */
    private int STALE_DAYS = -7;

    /**
     * The next id for a new docket. It wraps to 0 at Integer.MAX_VALUE and is raised past the id
     * of any reloaded docket.
     */
    private int currentId = 0;

    private KTSMateIO myIO;

    private List<KTSDocketStateListener> stateListenerList;

    /**
     * When false, adjustIndex and moveDockets ignore the rushed block and rushedChanged records
     * nothing.
     */
    private boolean rushable = false;

    /**
     * yourIO is used only when the instance is first created; later calls return the existing
     * instance with its IO unchanged, and setKTSMateIO is the way to replace it.
     */
    public static DefaultKTSListController getInstance(KTSMateIO yourIO) {
        if (instance == null) {
            instance = new DefaultKTSListController(yourIO);
        }
        return instance;
    }

    private static DefaultKTSListController instance = null;

    /**
     * Both start as null until set. analyseDeleted treats null like Always, while analyseMoved
     * starts a moved line as hidden unless the policy is Always.
     */
    private DocketPolicy transferPolicy;
    private DocketPolicy deletionPolicy;

    private DefaultKTSListController(KTSMateIO yourIO) {
        myIO = yourIO;
        // Rush support follows the local printer's setting, and is off when there is no local
        // printer.
        rushable = KTSMate.getLocalPrinter() != null && KTSMate.getLocalPrinter().isRushable();
        rushedMap = new HashMap<>();
        docketListMap = new HashMap<>();
        for (KTSDocketState nextState : KTSDocketState.values()) {
            docketListMap.put(nextState, new BasicEventList<>());
            rushedMap.put(nextState, new HashSet<>());
        }
        controllerMap = new HashMap<>();
    }

    @Override
    public EventList<KTSDocket> getDocketList(KTSDocketState state) {
        return docketListMap.get(state);
    }

    /**
     * Also used with an unchanged state: addDocket calls it this way so that the same remove,
     * save, insert and notify steps run. Direct Bump to Hold and Hold to Bump changes are only
     * logged and ignored. A negative position becomes 0, and a position past the end appends.
     */
    @Override
    public void changeDocketState(KTSDocket docket, KTSDocketState newState, int position) {
        if (docket == null) {
            throw new IllegalArgumentException("Cannot set a null docket when changing state.");
        }
        if (newState == null) {
            throw new IllegalArgumentException("Cannot set a docket's state to null.");
        }

        // Must be non-null; addDocket checks the state before calling this method.
        KTSDocketState currentState = docket.getDocketState();

        if (currentState.equals(KTSDocketState.Bump) && newState.equals(KTSDocketState.Hold)) {
            OrderMate.LOG.warn("Cannot transfer a docket directly from Bump to Hold");
            return;
        }

        if (currentState.equals(KTSDocketState.Hold) && newState.equals(KTSDocketState.Bump)) {
            OrderMate.LOG.warn("Cannot transfer a docket directly from Hold to Bump");
            return;
        }

        OrderMate.LOG.info("Setting Docket's state to " + newState + " from " + currentState);

        EventList<KTSDocket> oldList = docketListMap.get(currentState);
        // The docket leaves the rushed set together with the list, so the set size still matches
        // the rushed head block of the old list.
        oldList.getReadWriteLock().writeLock().lock();
        rushedChanged(docket, currentState, false);
        oldList.remove(docket);
        oldList.getReadWriteLock().writeLock().unlock();

        // State, time stamp and save happen as one step for any code that also synchronises on the
        // docket.
        synchronized (docket) {
            OrderMate.LOG.info("Saving docket " + docket.getId());
            docket.setDocketState(newState);
            docket.markTime();
            myIO.saveDocket(docket);
        }

        EventList<KTSDocket> newList = docketListMap.get(newState);
        // For example, with 2 rushed dockets in newState and 5 entries in the list, a rushed
        // docket asking for Integer.MAX_VALUE is inserted at 2, and a plain docket asking for 0 is
        // also inserted at 2.
        int index = Math.max(0, position);

        newList.getReadWriteLock().writeLock().lock();
        OrderMate.LOG.info("Adjusting index to " + index);
        // adjustIndex reads the docket's own state, so it must run after setDocketState above, or
        // it would use the old state's rushed block.
        index = adjustIndex(docket, index);
        index = Math.min(index, newList.size());
        newList.add(index, docket);
        // The docket is added to the rushed set only after insertion, so adjustIndex measured the
        // block without counting this docket.
        rushedChanged(docket, newState, true);
        newList.getReadWriteLock().writeLock().unlock();

        // Both lists are saved even when the old and new states are the same.
        myIO.saveList(this, currentState);
        myIO.saveList(this, newState);

        if (newState.equals(KTSDocketState.Live)) {
            attachDocketController(docket);
        } else {
            removeDocketController(docket);
        }

        OrderMate.LOG.info("All done, firing docket state event");
        fireDocketStateEvent(docket, currentState, newState);
    }

    /**
     * Only rushed dockets are tracked; Bump never gets entries, and a remove for a docket that was
     * never added does nothing.
     */
    private void rushedChanged(KTSDocket docket, KTSDocketState state, boolean added) {
        if (rushable) {
            if (docket.isRushed()) {
                if (!added) {
                    rushedMap.get(state).remove(docket);
                } else {
                    if (!KTSDocketState.Bump.equals(state)) {
                        rushedMap.get(state).add(docket);
                    }
                }
            }
        }
    }

    /**
     * Rushed dockets are capped at the end of the rushed block, and other dockets are pushed to at
     * least that point. With 3 rushed dockets, a rushed docket asking for 7 gets 3, and a plain
     * docket asking for 1 gets 3. Bump lists and non-rushable mode keep desiredIndex.
     */
    private int adjustIndex(KTSDocket docket, int desiredIndex) {
        if (rushable && !KTSDocketState.Bump.equals(docket.getDocketState())) {
            if (docket.isRushed()) {
                return Math.min(desiredIndex, rushedMap.get(docket.getDocketState()).size());
            } else {
                return Math.max(desiredIndex, rushedMap.get(docket.getDocketState()).size());
            }
        }
        return desiredIndex;
    }

    /**
     * A docket with no printable lines is not stored, but it still refreshes notifiers on dockets
     * of the same account and fires a Live to Live event. An id of -1 marks a new docket; any
     * other id is a reloaded one.
     */
    @Override
    public void addDocket(KTSDocket docket) {
        if (docket == null) {
            throw new IllegalArgumentException("Cannot add a null docket to the list");
        }
        if (docket.getDocketState() == null) {
            throw new IllegalArgumentException("Cannot add a docket to a null state list.");
        }

        if (docket.getPrintableLines() == null || docket.getPrintableLines().size() == 0) {
            analyseNotifiers(docket);
            fireDocketStateEvent(docket, KTSDocketState.Live, KTSDocketState.Live);
            OrderMateLog.LOG.info("Throwing away docket with no items upon it.");
            return;
        }

        // Rejects a docket already held in any state's list; the lock is released before the
        // exception is thrown.
        for (KTSDocketState state : KTSDocketState.values()) {
            EventList<KTSDocket> nextStateList = docketListMap.get(state);
            nextStateList.getReadWriteLock().writeLock().lock();
            if (nextStateList.contains(docket)) {
                nextStateList.getReadWriteLock().writeLock().unlock();
                throw new IllegalArgumentException("Cannot add a docket that is already within a list.");
            }
            nextStateList.getReadWriteLock().writeLock().unlock();
        }
        boolean isNew = (docket.getId() == -1);

        if (isNew) {
            docket.setId(currentId);
            currentId++;

            // Wrapping keeps new ids non-negative.
            if (currentId == Integer.MAX_VALUE) {
                currentId = 0;
            }

            // Analysis may remove lines; a docket that fails is discarded without an id rollback,
            // so that id is simply skipped.
            if (!analyseDocket(docket)) {
                OrderMate.LOG.info("Throwing away docket - failed analysis");
                return;
            }

            // Places the new docket next to related Live dockets of the same account; otherwise
            // Integer.MAX_VALUE appends it.
            int index = getIndexFor(docket);
            changeDocketState(docket, docket.getDocketState(), index);
            OrderMateLog.LOG.info("Added new Docket to state " + docket.getDocketState());

        } else {
            // Moves currentId past a reloaded id so later new ids do not collide; loading id 41
            // while currentId is 10 sets it to 42.
            if (docket.getId() >= this.currentId) {
                currentId = docket.getId() + 1;
            }
            changeDocketState(docket, docket.getDocketState(), Integer.MAX_VALUE);
            OrderMateLog.LOG.info("Added old Docket to state " + docket.getDocketState());
        }

        // changeDocketState already attached the controller for Live, and attachDocketController
        // does nothing when one exists.
        if (KTSDocketState.Live.equals(docket.getDocketState())) {
            attachDocketController(docket);
        }

        // A second event, with a null from-state, follows the one fired inside changeDocketState.
        fireDocketStateEvent(docket, null, docket.getDocketState());
    }

    private void attachDocketController(KTSDocket docket) {
        if (controllerMap.get(docket) == null) {
            KTSDocketController controller = new DefaultKTSDocketController(docket, this, myIO);
            controllerMap.put(docket, controller);
        }
    }

    private void removeDocketController(KTSDocket docket) {
        if (controllerMap.get(docket) != null) {
            controllerMap.remove(docket);
        }
    }

    @Override
    public KTSDocketController getControllerFor(KTSDocket docket) {
        return controllerMap.get(docket);
    }

    /**
     * The first line decides the case. If it is MOVED, the docket goes after the last Live docket
     * of the target account, or else after the last one of the source account. Otherwise, any
     * DELETED or DELETED_WASTED line places it after the source account's last Live docket. If
     * that docket is at index 4, the result is 5. Indices always come from the Live list.
     */
    private int getIndexFor(KTSDocket docket) {
        int index = Integer.MAX_VALUE;

        List<SummaryLine<?>> lines = docket.getSummaryLines();

        if (lines == null || lines.isEmpty()) {
            return index; //if there are no lines to add, then the order doesn't matter
        }

        // Only the first summary line is checked for MOVED.
        String state = lines.get(0).getItemState();

        if ("MOVED".equals(state)) {
            int lastTarget = getLastIndexForAccount(docket.getTargetAccount());
            if (lastTarget == -1) {
                int lastSource = getLastIndexForAccount(docket.getAccount());
                if (lastSource != -1) {
                    index = lastSource + 1;
                }
            } else {
                index = lastTarget + 1;
            }
        } else {
            for (SummaryLine<?> line : lines) {
                state = line.getItemState();
                if ("DELETED".equals(state) || "DELETED_WASTED".equals(state)) {
                    int lastSource = getLastIndexForAccount(docket.getAccount());
                    if (lastSource != -1) {
                        index = lastSource + 1;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Returns the last index a specific account is sitting on, for the purpose
     * of adding dockets that have that account on them after that account.
     *
     * @param account
     * @return The last index that docket with that account is sitting on.
     */
    private int getLastIndexForAccount(Account account) {
        if (account == null || account.getID() == null) {
            return -1;
        }

        // The Live list is copied under its lock, so the backward search runs without holding it.
        // Accounts are compared with equals here, not by ID.
        EventList<KTSDocket> list = docketListMap.get(KTSDocketState.Live);

        list.getReadWriteLock().writeLock().lock();
        List<KTSDocket> liveList = new ArrayList<>(list);
        list.getReadWriteLock().writeLock().unlock();

        for (int i = liveList.size() - 1; i >= 0; i--) {
            if (account.equals(liveList.get(i).getAccount())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An ACTIVE line passes. DELETED, DELETED_WASTED and MOVED lines pass only when their analysis
     * says to show them; otherwise they are removed. Lines in any other state neither pass nor get
     * removed. The docket still fails if no summary lines remain.
     */
    private boolean analyseDocket(KTSDocket docket) {
        boolean passed = false;
        List<SummaryLine<?>> lines = docket.getSummaryLines();
        List<SummaryLine<?>> linesToRemove = new ArrayList<>();

        // Lines to drop are collected and removed after the loop, so the docket's list is not
        // changed while it is being iterated.
        for (SummaryLine<?> nextLine : lines) {

            if ("ACTIVE".equals(nextLine.getItemState())) {
                passed = true;
            } else if ("DELETED".equals(nextLine.getItemState())) {
                if (!analyseDeleted(nextLine, docket)) {
                    linesToRemove.add(nextLine);
                } else {
                    passed = true;
                }
            } else if ("DELETED_WASTED".equals(nextLine.getItemState())) {
                if (!analyseDeleted(nextLine, docket)) {
                    linesToRemove.add(nextLine);
                } else {
                    passed = true;
                }
            } else if ("MOVED".equals(nextLine.getItemState())) {
                if (!analyseMoved(nextLine, docket)) {
                    linesToRemove.add(nextLine);
                } else {
                    passed = true;
                }
            }
        }

        // Notifiers are refreshed before the rejected lines are removed.
        analyseNotifiers(docket);
        docket.removeLines(linesToRemove);

        if (docket.getSummaryLines().isEmpty()) {
            passed = false;
        }

        return passed;
    }

    /**
     * 
     * @param deletedLine
     * @param destinationDocket
     * @return true if the line is to be included on the docket
     */
    private boolean analyseDeleted(SummaryLine<?> deletedLine, KTSDocket destinationDocket) {

        // The line starts as shown unless the policy is DropIfBumped; under DropIfBumped it is
        // shown only if a match is booked on a docket that is not in Bump state.
        boolean showLine = DocketPolicy.Always.equals(deletionPolicy) || deletionPolicy == null;

        // Matches are made by account ID, as source or target, across every state. The incoming
        // docket is not yet in any list, so it is not among them.
        List<KTSDocket> affectedDockets = getDocketsWithSameAccount(destinationDocket);

        // The code treats a deleted quantity as negative: removing two items arrives as -2 and is
        // added to positive line quantities.
        SalesQuantity deletedQty = deletedLine.getQuantity();

        if (deletedQty == null) {
            return false;
        }
        SalesQuantity alreadyDeleted = SalesQuantity.ZERO;

        // The first pass sums the matching line quantities on same-account dockets that have a
        // target account, and folds that total into the incoming line.
        for (KTSDocket nextDocket : affectedDockets) {
            if (nextDocket.getTargetAccount() == null || !destinationDocket.getAccount().equals(nextDocket.getAccount())) {
                continue;
            }

            List<SummaryLine<?>> summaryLines = nextDocket.getAllSummaryLines();

            for (SummaryLine<?> affectedLine : summaryLines) {
                if (affectedLine.matchesIncomingLine(deletedLine, false)) {
                    alreadyDeleted = alreadyDeleted.add(affectedLine.getQuantity());
                }
            }
        }

        deletedLine.setQuantity(deletedQty.add(alreadyDeleted));

        Set<KTSDocket> toSave = new HashSet<>();

        // The second pass books the deletion against matching lines with a positive quantity, in
        // list order, until deletedQty reaches zero.
        for (KTSDocket affectedDocket : affectedDockets) {
            List<SummaryLine<?>> summaryLines = affectedDocket.getAllSummaryLines();
            for (SummaryLine<?> affectedLine : summaryLines) {
                if (affectedLine.matchesIncomingLine(deletedLine, false)) {

                    // For a line with an earlier quantity, its change since then is moved from
                    // alreadyDeleted into deletedQty. If that leaves alreadyDeleted at zero, the
                    // line is skipped. If deletedQty is zero, nothing is left to book and the
                    // incoming line is dropped.
                    if (affectedLine.getOldQuantity() != null) {
                        if (alreadyDeleted.greaterThan(SalesQuantity.ZERO)) {
                            SalesQuantity diff = affectedLine.getQuantity().subtract(affectedLine.getOldQuantity());
                            alreadyDeleted = alreadyDeleted.add(diff);
                            deletedQty = deletedQty.subtract(diff);

                            if (SalesQuantity.ZERO.equals(alreadyDeleted)) {
                                continue;
                            }

                        }
                        if (deletedQty.equals(SalesQuantity.ZERO)) {
                            return false;
                        }
                    }

                    // With a line quantity of 3 and deletedQty of -5, the difference is -2, so
                    // toDelete is -3 and deletedQty becomes -2 for the next match. With deletedQty
                    // of -1, toDelete is -1 and deletedQty becomes 0.
                    if (affectedLine.getQuantity().greaterThan(0L)) {
                        SalesQuantity difference = affectedLine.getQuantity().add(deletedQty);

                        SalesQuantity toDelete = deletedQty;

                        if (difference.lessThan(0L)) {
                            toDelete = affectedLine.getQuantity().negate();
                        }

                        affectedDocket.addDeleted(toDelete, affectedLine);
                        deletedQty = deletedQty.subtract(toDelete);
                        // Clamped so the remaining quantity never rises above zero.
                        if (deletedQty.greaterThan(SalesQuantity.ZERO)) {
                            deletedQty = SalesQuantity.ZERO;
                        }
                        toSave.add(affectedDocket);

                        // Under DropIfBumped, an amount booked on a Bump docket is taken off the
                        // incoming line instead of being shown. Booking -3 on a line of -3 leaves
                        // it at 0.
                        if (DocketPolicy.DropIfBumped.equals(deletionPolicy) && KTSDocketState.Bump.equals(affectedDocket.getStatus())) {
                            deletedLine.setQuantity(deletedLine.getQuantity().subtract(toDelete));
                        } else {
                            showLine = true;
                        }
                    }
                }
            }

            // Stops scanning further dockets once the whole quantity is booked.
            if (SalesQuantity.ZERO.equals(deletedQty)) {
                break;
            }
        }

        // Each changed docket is saved once, after all bookings.
        for (KTSDocket nextSave : toSave) {
            myIO.saveDocket(nextSave);
        }

        return showLine;
    }

    /**
     * Adjusts the incoming docket's moved line's quantity if there are
     * duplicates.
     *
     * @param movedLine
     * @param destinationDocket
     * @return true if the line is to be included on the docket
     */
    private boolean analyseMoved(SummaryLine<?> movedLine, KTSDocket destinationDocket) {

        // Uses the same booking steps as analyseDeleted, but records a transfer to the incoming
        // docket's target account instead of a deletion. Here a null policy starts the line as
        // hidden.
        boolean showLine = DocketPolicy.Always.equals(transferPolicy);

        List<KTSDocket> affectedDockets = getDocketsWithSameAccount(destinationDocket);

        SalesQuantity movedQty = movedLine.getQuantity();

        if (movedQty == null) {
            return false;
        }
        SalesQuantity alreadyMoved = SalesQuantity.ZERO;

        for (KTSDocket nextDocket : affectedDockets) {
            if (nextDocket.getTargetAccount() == null || !destinationDocket.getAccount().equals(nextDocket.getAccount())) {
                continue;
            }

            List<SummaryLine<?>> summaryLines = nextDocket.getAllSummaryLines();

            for (SummaryLine<?> affectedLine : summaryLines) {
                if (affectedLine.matchesIncomingLine(movedLine, false)) {
                    alreadyMoved = alreadyMoved.add(affectedLine.getQuantity());
                }
            }
        }

        // As with deletions, quantities already moved on same-account dockets that have a target
        // account are added into the incoming line first.
        movedLine.setQuantity(movedQty.add(alreadyMoved));

        Set<KTSDocket> toSave = new HashSet<>();

        for (KTSDocket affectedDocket : affectedDockets) {
            List<SummaryLine<?>> summaryLines = affectedDocket.getAllSummaryLines();
            for (SummaryLine<?> affectedLine : summaryLines) {
                if (affectedLine.matchesIncomingLine(movedLine, false)) {

                    if (affectedLine.getOldQuantity() != null) {

                        if (alreadyMoved.greaterThan(SalesQuantity.ZERO)) {
                            SalesQuantity diff = affectedLine.getQuantity().subtract(affectedLine.getOldQuantity());
                            alreadyMoved = alreadyMoved.add(diff);
                            movedQty = movedQty.subtract(diff);

                            if (SalesQuantity.ZERO.equals(alreadyMoved)) {
                                continue;
                            }

                        }
                        if (movedQty.equals(SalesQuantity.ZERO)) {
                            return false;
                        }
                    }

                    // Same clamping as for deletions: a line holding 2 against movedQty -5 moves
                    // -2 and leaves -3 to book on later matches.
                    if (affectedLine.getQuantity().greaterThan(0L)) {
                        SalesQuantity difference = affectedLine.getQuantity().add(movedQty);

                        SalesQuantity toMove = movedQty;

                        if (difference.lessThan(0L)) {
                            toMove = affectedLine.getQuantity().negate();
                        }

                        // The transfer records the incoming docket's target account as its
                        // destination.
                        affectedDocket.addTransfer(toMove, affectedLine, destinationDocket.getTargetAccount());
                        movedQty = movedQty.subtract(toMove);
                        if (movedQty.greaterThan(SalesQuantity.ZERO)) {
                            movedQty = SalesQuantity.ZERO;
                        }
                        toSave.add(affectedDocket);

                        // Under DropIfBumped, quantity moved off a Bump docket is taken out of the
                        // incoming line rather than shown.
                        if (DocketPolicy.DropIfBumped.equals(transferPolicy) && KTSDocketState.Bump.equals(affectedDocket.getStatus())) {
                            movedLine.setQuantity(movedLine.getQuantity().subtract(toMove));
                        } else {
                            showLine = true;
                        }
                    }

                }
            }

            if (SalesQuantity.ZERO.equals(movedQty)) {
                break;
            }
        }

        // Saved before the incoming line is negated below, so the stored dockets hold the booked
        // transfers.
        for (KTSDocket nextSave : toSave) {
            myIO.saveDocket(nextSave);
        }

        /*
		 * Adjust the incoming line so that the docket shows the quantities
		 * of the original items, and does not duplicate them:
		 */
        movedLine.negateQuantity();

        return showLine;
    }

    /**
     * Points the sales-account docket of every same-account docket at the incoming docket's
     * account, then refreshes their notifiers.
     */
    private void analyseNotifiers(KTSDocket incomingDocket) {
        List<KTSDocket> similarDockets = getDocketsWithSameAccount(incomingDocket);

        for (KTSDocket nextDocket : similarDockets) {
            nextDocket.getSalesAccountDocket().setSalesAccount(incomingDocket.getAccount());
            nextDocket.updateNotifiers();
        }
    }

    /**
     * Snapshots every state's list, one lock at a time, then keeps dockets whose account ID or
     * target account ID equals this docket's account ID. The result is empty when the docket has
     * no account or no account ID, and null entries are skipped.
     */
    private List<KTSDocket> getDocketsWithSameAccount(KTSDocket docket) {
        List<KTSDocket> matches = new ArrayList<>();
        List<KTSDocket> allDockets = new ArrayList<>();

        for (KTSDocketState nextState : KTSDocketState.values()) {
            EventList<KTSDocket> nextStateList = docketListMap.get(nextState);
            nextStateList.getReadWriteLock().writeLock().lock();
            allDockets.addAll(nextStateList);
            nextStateList.getReadWriteLock().writeLock().unlock();
        }

        Account toMatch = docket.getAccount();

        if (toMatch != null && toMatch.getID() != null) {
            for (KTSDocket nextDocket : allDockets) {
                if (nextDocket == null) {
                    continue;
                }

                if (toMatch.getID().equals(nextDocket.getAccountID())) {
                    matches.add(nextDocket);
                } else if (toMatch.getID().equals(nextDocket.getTargetAccountID())) {
                    matches.add(nextDocket);
                }

            }
        }

        return matches;
    }

    /**
     * Only dockets in the given state are moved. Rushed dockets are moved within the rushed block
     * at the head of the list, and the rest are moved after that block. The write lock is held
     * across both moves and the save.
     */
    @Override
    public void moveDockets(List<KTSDocket> selectedDockets, KTSDocketState state, int index) {
        // The state's list is the only one touched, and a selected docket in another state is
        // simply left out.
        EventList<KTSDocket> dockets = docketListMap.get(state);
        List<KTSDocket> movingDockets = new ArrayList<>(selectedDockets);

        for (KTSDocket nextDocket : selectedDockets) {
            if (!state.equals(nextDocket.getDocketState())) {
                movingDockets.remove(nextDocket);
            }
        }

        dockets.getReadWriteLock().writeLock().lock();

        // Rushed dockets are kept inside the range from 0 to the rushed count, so they cannot
        // leave the head block.
        if (rushable && !KTSDocketState.Bump.equals(state)) {
            List<KTSDocket> rushed = new ArrayList<>();
            for (KTSDocket nextDocket : movingDockets) {
                if (nextDocket.isRushed()) {
                    rushed.add(nextDocket);
                }
            }
            movingDockets.removeAll(rushed);

            doMove(rushed, dockets, index, 0, rushedMap.get(state).size());
        }

        // The rest are kept between the rushed count and the list size; when rushing is off, the
        // rushed count is 0.
        doMove(movingDockets, dockets, index, rushedMap.get(state).size(), dockets.size());
        myIO.saveList(this, state);
        dockets.getReadWriteLock().writeLock().unlock();
    }

    /**
     * Removes the moving dockets, then inserts them as a block clamped to the range from minIndex
     * to maxIndex, where maxIndex shrinks by the number of moved dockets. For a list of 6 with 2
     * rushed, moving one plain docket to index 10 gives currentIndex 6 and maxIndex 5, so it is
     * appended at 5. Moving it to index 0 inserts it at 2.
     */
    private void doMove(List<KTSDocket> moveThese, List<KTSDocket> docketList, int desiredIndex, int minIndex, int maxIndex) {
        if (moveThese.isEmpty()) {
            return;
        }
        int currentIndex = Math.min(maxIndex, desiredIndex);

        docketList.removeAll(moveThese);

        maxIndex = Math.max(maxIndex - moveThese.size(), minIndex);
        if (currentIndex >= maxIndex) {
            docketList.addAll(Math.max(minIndex, maxIndex), moveThese);
        } else if (currentIndex >= minIndex) {
            docketList.addAll(Math.max(minIndex, currentIndex), moveThese);
        } else {
            docketList.addAll(Math.min(docketList.size(), minIndex), moveThese);
        }
    }

    /**
     * Snapshots and empties the Bump list under its lock, then deletes each docket's saved data
     * and saves the empty list outside the lock. The rushed and controller maps are not touched.
     */
    public void deleteAllBumpedDockets() {
        OrderMate.LOG.info("Deleting all bumped dockets");
        EventList<KTSDocket> list = docketListMap.get(KTSDocketState.Bump);
        List<KTSDocket> bumpedDockets;

        list.getReadWriteLock().writeLock().lock();
        bumpedDockets = new ArrayList<>(list);
        list.removeAll(bumpedDockets);
        list.getReadWriteLock().writeLock().unlock();

        for (KTSDocket nextDocket : bumpedDockets) {
            myIO.deleteDocket(nextDocket);
        }

        myIO.saveList(this, KTSDocketState.Bump);
        OrderMate.LOG.info(bumpedDockets.size() + " dockets deleted");
    }

    /**
     * Removed all list entries and deletes their files.
     */
    void purge() {
        // After memory is cleared, every file in the main directory is deleted, not only docket
        // files.
        OrderMate.LOG.info("KTS-Trace: Purging dockets");
        clearDockets();
        String mainDir = myIO.getMainDir();
        File directory = new File(mainDir);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File nextFile : files) {
                nextFile.delete();
            }
        }
    }

    /**
     * Removed all list entries. Does not remove saved files.
     */
    void clearDockets() {
        // Also resets the id counter to 0 and drops all controllers.
        for (KTSDocketState state : KTSDocketState.values()) {
            EventList<KTSDocket> list = docketListMap.get(state);
            list.getReadWriteLock().writeLock().lock();
            list.clear();
            rushedMap.get(state).clear();
            list.getReadWriteLock().writeLock().unlock();
        }
        controllerMap.clear();

        currentId = 0;
    }

    /**
     * Clear out stale docket files
     */
    public void clearStaleDockets() {
        String mainDir = myIO.getMainDir();
        File directory = new File(mainDir);
        if (directory.exists()) {
            // The cutoff is local midnight today shifted by STALE_DAYS; with -7 it is midnight
            // seven days ago. Only .dkt files modified before that are deleted.
            Calendar cal = Calendar.getInstance();
            DateTimeUtils.clearTimePart(cal);
            cal.add(Calendar.DAY_OF_MONTH, STALE_DAYS);

            long cutoff = cal.getTimeInMillis();

            File[] files = directory.listFiles();
            for (File nextFile : files) {
                if (!nextFile.getName().endsWith(".dkt")) {
                    continue; // Not a docket file
                }

                try {
                    BasicFileAttributes atts = Files.readAttributes(nextFile.toPath(), BasicFileAttributes.class);
                    if (cutoff > atts.lastModifiedTime().toMillis()) {
                        if (nextFile.delete()) {
                            OrderMate.LOG.info("Deleting stale docket file " + nextFile + " from " + atts.lastModifiedTime());
                        } else {
                            OrderMate.LOG.warn("Couln't delete stale docket file " + nextFile + " from " + atts.lastModifiedTime());
                        }
                    }

                } catch (IOException e) {
                    // A file whose attributes cannot be read is skipped, and the loop continues.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addDocketStateListener(KTSDocketStateListener listener) {
        // The list is created lazily and set back to null when the last listener is removed;
        // fireDocketStateEvent handles both cases.
        if (stateListenerList == null) {
            stateListenerList = new ArrayList<>();
        }
        stateListenerList.add(listener);
    }

    @Override
    public void removeDocketStateListener(KTSDocketStateListener listener) {
        if (stateListenerList != null) {
            stateListenerList.remove(listener);
            if (stateListenerList.isEmpty()) {
                stateListenerList = null;
            }
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, in registration order. A from-state of
     * null marks the final event from addDocket.
     */
    private void fireDocketStateEvent(KTSDocket docket, KTSDocketState from, KTSDocketState to) {
        if (stateListenerList != null && !stateListenerList.isEmpty()) {
            KTSDocketStateEvent event = new KTSDocketStateEvent(docket, from, to);
            for (KTSDocketStateListener listener : stateListenerList) {
                listener.docketStateChanged(event);
            }
        }
    }

    /**
     * Later saves, loads and deletes go through the new IO; controllers that already exist were
     * built with the earlier one.
     */
    public void setKTSMateIO(KTSMateIO yourIO) {
        this.myIO = yourIO;
    }

    /**
     * Turning rushing off forgets rushed membership but leaves list order as it is. Turning it on
     * does not rebuild the sets for dockets already listed.
     */
    public void setRushable(boolean value) {
        rushable = value;
        if (!rushable) {
            for (Set<KTSDocket> next : rushedMap.values()) {
                next.clear();
            }
        }
    }

    /**
     * A null policy becomes Always.
     */
    public void setTransfersPolicy(DocketPolicy policy) {
        transferPolicy = (policy == null) ? DocketPolicy.Always : policy;
    }

    /**
     * A null policy becomes Always, which also makes deleted lines shown from the start in
     * analyseDeleted.
     */
    public void setDeletionsPolicy(DocketPolicy policy) {
        deletionPolicy = (policy == null) ? DocketPolicy.Always : policy;
    }
}
