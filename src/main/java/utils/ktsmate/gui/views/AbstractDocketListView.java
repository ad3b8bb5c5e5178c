/*
 * Provides the shared frame for screens that show the dockets of one queue state in a paged
 * tabular view, with a nav bar and an optional side panel called the bump out panel. The
 * constructor takes the controller's list for getViewState and builds the view through
 * reestablishListView. That method tears down any old view, creates a new one through
 * createListView and rewires the gesture and signal connections to the handlers here. Nav bar
 * signals and doCommand move the selected dockets through the controller or page the view.
 * Subclasses supply the view, the nav bar, the state and the reaction to an actioned docket.
 */
package utils.ktsmate.gui.views;

import au.com.ordermate.OrderMateLog;

import ca.odell.glazedlists.EventList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.KTSNavBar;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;

import zennerex.guikit.AbstractScreen;

/**
 * Common behaviour shared by the docket list views, such as the bumped view.
 */
public abstract class AbstractDocketListView extends AbstractScreen {

    /**
     * This is the main area: the list view sits in the centre and, when shown, the bump out panel
     * sits on the east edge.
     */
    private JPanel listPanel;
    private JPanel bumpOutPanel;
    
    /**
     * Replaced on each rebuild, and null between uncoupleListView and the creation of the next
     * view.
     */
    private TabularDocketListView listView;
    /**
     * Created lazily by getNavBar. gotDocketSelected and gotListUpdated dereference it, so
     * getNavBar must have run before those handlers fire.
     */
    private KTSNavBar navBar;

    protected KTSListController listController;

    private GestureListener gestureListener;

    /**
     * Fetched once in the constructor and bound to every list view built later.
     */
    private final EventList<KTSDocket> stateList;
    /**
     * Read only in reestablishListView, so a change takes effect at the next rebuild.
     */
    private boolean showBumpOutPanel;

    /**
     * The number of table columns the bump out panel takes from the list.
     */
    private int bumpOutPanelColumnWidth = 1;
    /**
     * The column count saved when the bump out panel is shown, and restored when it is hidden.
     */
    private int fullTableColumns;
    
    /**
     * Builds the view over the controller's docket list for this view's state.
     */
    public AbstractDocketListView(final KTSListController controller) {
    	this.listPanel = new JPanel(new BorderLayout());
    	this.bumpOutPanel = new JPanel(new BorderLayout());
        this.listController = controller;
        // getViewState is called from the base constructor, before any subclass fields are set, so
        // overrides must not depend on those fields.
        this.stateList = this.listController.getDocketList(getViewState());
        this.bumpOutPanel.setName("BumpOut");
        reestablishListView();
    }
    
    /**
     * @return a copy of the currently selected dockets.
     */
    public List<KTSDocket> getSelectedDockets() {
        return new ArrayList<KTSDocket>(this.listView.getSelectedDockets());
    }
    
    public KTSDocket getSelectedDocket() {
        return this.listView.getSelectedDocket();
    }
    
    /**
     * May be overridden in order to provide context aware selection
     * behaviours.
     */
    public void gotDocketSelected() {
        // The fast move buttons are enabled only while at least one docket is selected.
        this.navBar.setFastMovesEnabled(!this.listView.getSelectedDockets().isEmpty());
    }
    
    /**
     * Wired to the gesture listener's move signal. A docket that is not selected is placed first,
     * so dragging it moves it together with the current selection. A null index is logged and the
     * move is skipped.
     */
    public void gotDocketsMoved(final KTSDocket droppedOn, final Integer index) {
        if (index == null) {
            OrderMateLog.LOG.warn("Somehow got a null index when moving dockets.");
            return;
        }
        List<KTSDocket> selectedDockets = new ArrayList<KTSDocket>(this.listView.getSelectedDockets());
        if (!selectedDockets.contains(droppedOn)) {
            selectedDockets.add(0, droppedOn);
        }
        this.listController.moveDockets(selectedDockets, getViewState(), index.intValue());
    }
    
    protected final TabularDocketListView getView() {
        return this.listView;
    }
    
    protected void updateTabularView() {
    	this.listView.updateSelections();
    }
    
    public abstract KTSDocketState getViewState();
    
    @Override
    public JComponent getMainArea() {
        return this.listPanel;
    }
    
    @Override
    public KTSNavBar getNavBar() {
        // The connections name their handler methods as strings, so renaming gotGoNext,
        // gotGoPrevious, gotSendToEnd or gotSendToStart needs these strings changed too.
        if (this.navBar == null) {
            this.navBar = createNavBar();
            this.navBar.goNext.connect(this, "gotGoNext");
            this.navBar.goPrevious.connect(this, "gotGoPrevious");
            this.navBar.toEnd.connect(this, "gotSendToEnd");
            this.navBar.toStart.connect(this, "gotSendToStart");
        }
        return this.navBar;
    }

    public void gotSendToStart() {
        List<KTSDocket> selectedDockets = new ArrayList<KTSDocket>(this.listView.getSelectedDockets());
        this.listController.moveDockets(selectedDockets, getViewState(), 0);
        this.listView.deselectDockets();
        gotDocketSelected();
        this.listView.setFirstDocketIndex(this.listView.getFirstDocketIndex());
    }

    public void gotSendToEnd() {
        List<KTSDocket> selectedDockets = new ArrayList<KTSDocket>(this.listView.getSelectedDockets());
        // Passes one past the current count as the target index.
        this.listController.moveDockets(selectedDockets, getViewState(), this.listView.getNumDockets() + 1);
        this.listView.deselectDockets();
        gotDocketSelected();
        this.listView.setFirstDocketIndex(this.listView.getFirstDocketIndex());
    }

    public void gotGoNext() {
        this.listView.switchPage(true);
    }
    
    public void gotGoPrevious() {
        this.listView.switchPage(false);
    }

    /**
     * Wired to the list view's listUpdated signal. It refreshes the nav bar's first index, last
     * index and total, then reapplies the selection-based button state.
     */
    public void gotListUpdated() {
        this.navBar.setIndexInfo(this.listView.getFirstDocketIndex(), this.listView.getLastDocketIndex(), this.listView.getNumDockets());
        gotDocketSelected();
    }

    /**
     * Rebuilds the whole list view, which also applies any pending bump out width or visibility
     * setting.
     */
    public void viewParametersChanged() {
        reestablishListView();
    }

    @Override
    public void display() {
        super.display();
        updateRenderers();
    }

    @Override
    public void setUp() {
        super.setUp();
        updateRenderers();
    }

    /**
     * Refreshes the list view.
     */
    public void updateRenderers() {
    	this.listView.updateList();
    }

    /**
     * A null argument leaves the panel empty. No revalidation happens here.
     */
    public void setBumpOutPanelContents(JPanel contents) {
        clearBumpOutPanelContents();
        if (contents != null) {
        	this.bumpOutPanel.add(contents);
        }
    }

    public void clearBumpOutPanelContents() {
    	this.bumpOutPanel.removeAll();
    }
    
    /**
     * Read only by showBumpOutPanel, which runs from reestablishListView, so a new width applies
     * at the next rebuild.
     */
    public void setBumpOutPanelWidth(int columns) {
        this.bumpOutPanelColumnWidth = columns;
    }
    
    public void setShowBumpOutPanel(boolean show) {
        this.showBumpOutPanel = show;
    }
    
    /**
     * Example: with 4 columns and a width of 1, the panel gets listPanel width / 4 pixels and the
     * table 3 columns. With 1 column and a width of 1, listColumns becomes 2, so the panel gets
     * half the width and the table keeps 1 column.
     */
    private void showBumpOutPanel() {
        if (!isBumpOutPanelVisible()) {
            int listColumns = this.listView.getColumns();
            // The original count is saved before any adjustment, so hideBumpOutPanel can restore
            // it.
            this.fullTableColumns = this.listView.getColumns();
            if (listColumns - this.bumpOutPanelColumnWidth <= 0) {
                listColumns = this.bumpOutPanelColumnWidth + 1;
            }
            this.bumpOutPanel.setPreferredSize(new Dimension(
                    this.listPanel.getWidth() / listColumns * this.bumpOutPanelColumnWidth, this.listPanel.getHeight()));
            this.listPanel.add(this.bumpOutPanel, BorderLayout.EAST);
            this.listView.setColumns(listColumns - this.bumpOutPanelColumnWidth);
            this.listPanel.validate();
        }
    }

    private void hideBumpOutPanel() {
        if (isBumpOutPanelVisible()) {
            this.listPanel.remove(this.bumpOutPanel);
            this.listView.setColumns(this.fullTableColumns);
            this.listPanel.validate();
        }
    }

    public boolean isBumpOutPanelVisible() {
        // The panel counts as visible exactly when it is attached to listPanel.
        return this.bumpOutPanel.getParent() == this.listPanel;
    }
    
    /**
     * This should be called on any existing view when the caller no longer wants
     * to use it. The view is detached from its docket list and listeners.
     */
    public void uncoupleListView() {
        // The view is unbound from the docket list and its animations are stopped before its
        // listeners and signal link are removed; after this, listView is null until the next view
        // is created.
        if (this.listView != null) {
        	this.listView.setDocketList(null, null);
        	this.listView.stopAnimations();
        	this.listView.removeMouseMotionListener(this.gestureListener);
        	this.listView.removeMouseListener(this.gestureListener);
        	this.listView.listUpdated.disconnect(this);
        	this.listView.removeAll();
        	this.listView = null;
        }
    }

    /**
     * Replaces the current list view with a freshly created one bound to
     * this view's docket list.
     */
    private void reestablishListView() {
        // On the first call from the constructor, the bump out panel has no parent and listView is
        // null, so hiding and uncoupling do nothing. On later calls, hiding first restores the old
        // view's full column count.
        hideBumpOutPanel();
        uncoupleListView();
        this.listPanel.removeAll();
        // createListView runs on every rebuild, so it must return a new view each time.
        this.listView = createListView();
        initViewAndGestureListener();
        this.listPanel.add(this.listView);
        this.listPanel.validate();
        // The list is bound only after the view is added and laid out.
        this.listView.setDocketList(this.stateList, getViewState());
        if (this.showBumpOutPanel) {
            showBumpOutPanel();
        }
    }

    /**
     * Always use this call to set up the listener and view, that way, noone
     * ever forgets to disconnect/connect anything.
     */
    private void initViewAndGestureListener() {
        // A new listener is made for each view. Disconnecting before each connect leaves exactly
        // one receiver on every signal, so repeated rebuilds do not stack duplicate handlers.
        this.gestureListener = new GestureListener(this.listView);
        this.gestureListener.gotSelection.disconnectAll();
        this.gestureListener.gotSelection.connect(this, "gotDocketSelected");
        this.gestureListener.gotMove.disconnectAll();
        this.gestureListener.gotMove.connect(this, "gotDocketsMoved");
        this.listView.listUpdated.disconnectAll();
        this.listView.listUpdated.connect(this, "gotListUpdated");
        this.listView.docketActioned.disconnectAll();
        this.listView.docketActioned.connect(this, "gotDocketActioned");
    }

    /**
     * @return the page of the given docket relative to the current page, as
     * reported by the list view.
     */
    public Integer getRelativePageFor(KTSDocket docket) {
        return this.listView.getRelativePageFor(docket);
    }
    
    public JComponent getRendererFor(KTSDocket docket) {
        return this.listView.getDocketViewIfExists(docket);
    }

    /**
     * The four navigation commands are handled here and reported as handled. Every other command
     * goes to the tabular view, and its result is returned.
     */
    public boolean doCommand(KTSCommand command) {
        boolean handled = false;
        switch (command) {
        case SendToEnd:
            handled = true;
            gotSendToEnd();
            break;
        case SendToStart:
            handled = true;
            gotSendToStart();
            break;
        case NextPage:
            handled = true;
            gotGoNext();
            break;
        case PreviousPage:
            handled = true;
            gotGoPrevious();
            break;
        default:
            handled = getView().doCommand(command);
            break;

        }
        return handled;
    }
    
    protected abstract TabularDocketListView createListView();
    
    protected abstract KTSNavBar createNavBar();
    
    /**
     * Wired to the list view's docketActioned signal in initViewAndGestureListener.
     */
    public abstract void gotDocketActioned(KTSDocket docket);
    

}
