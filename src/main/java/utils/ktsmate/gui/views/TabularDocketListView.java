package utils.ktsmate.gui.views;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.transitions.ScreenTransition;
import org.jdesktop.animation.transitions.TransitionTarget;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.gui.DragPainter;

/**
 * TabularDocketListView displays a list of dockets as a grid of dockets, and can support scrolling up and down.
 * The list of dockets are shown based on their current state, as defined on execution. When the value of the dockets
 * are changed then this should be updated using the listChanged method.
 * 
 */
@SuppressWarnings(value = "serial")
public class TabularDocketListView extends JPanel implements ListEventListener<KTSDocket>, TransitionTarget {

    // Signals
    public final Signal listUpdated = Signals.createSignal();
    public final Signal docketActioned = Signals.createSignal(KTSDocket.class, "theDocket");

    // Display Details
    private final int PADDING = 2;
    private int rows;
    private int columns;
    private Dimension mainPanelSize;

    // Data Controllers
    private EventList<KTSDocket> docketList;
    private DocketPanelFactory panelFactory;
    private final List<KTSDocket> selectedDockets = new ArrayList<KTSDocket>();

    // Pagination
    private AtomicInteger indexFirstShowing = new AtomicInteger();
    private AtomicInteger indexLastShowing = new AtomicInteger();

    // Animation
    private Animator animator;
    private ScreenTransition transition;

    // Header Timer and State
    private Timer refreshTimer;
    private KTSDocketState myState;

    private final DragPainter ghostPainter;

    // Background Logo
    private Image logo;
    private Image softLogo;

    // Command handler
    private TabularDocketListCommand commandHandler;

    // Whether to draw the background logo
    private boolean backgroundLogo = false;

    // Mapping for table docket view
    private final Map<KTSDocket, TabularDocketView> viewMap = new ConcurrentHashMap<KTSDocket, TabularDocketView>();

    public TabularDocketListView(final DocketPanelFactory panelFactory, final int rows,
            final int columns, final int animationTime,
            final Dimension mainPanelSize) {
        // Initialise variables
        this.panelFactory = panelFactory;
        if (this.panelFactory == null) {
            throw new IllegalArgumentException(
                    "Cannot initialise a TabularDockeListView with a null panel factory");
        }

        // Set Main dimension
        if (mainPanelSize != null) {
            // The given dimension is copied, so later changes to the caller's object do not resize
            // this panel.
            this.mainPanelSize = new Dimension(mainPanelSize);
        }

        this.rows = rows;
        this.columns = columns;

        // Initialise Panels
        createMainPanel();

        // Create animation
        if (animationTime > 0) {
            animator = new Animator(animationTime);
            transition = new ScreenTransition(this, this, animator);
        }
        ghostPainter = new DragPainter(this);

        // Initialise the Command Handler
        commandHandler = createCommandHandler();

        // Check if we need a logo
        backgroundLogo = !Config.getBooleanValue("nologo");
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        // With no dockets, the full logo is drawn on black. Otherwise the half-tinted softLogo is
        // drawn on dark gray behind the dockets.
        if (docketList.size() == 0 && logo != null) {
            g2.setColor(Color.BLACK);
            g2.fillRect(0, 0, getWidth(), getHeight());
            if (backgroundLogo) {
                // The logo's right edge is inset by a twentieth of the width, and it is centred
                // vertically. For a width of 1000 and a 500 px logo, x = 1000 - 500 - 50 = 450.
                g2.drawImage(logo, getWidth() - logo.getWidth(null) - (getWidth() / 20),
                        (getHeight() / 2) - (logo.getHeight(null) / 2), null);
            }
        } else {
            g2.setColor(Color.DARK_GRAY);
            g2.fillRect(0, 0, getWidth(), getHeight());
            if (backgroundLogo && softLogo != null) {
                g2.drawImage(softLogo, getWidth() - softLogo.getWidth(null) - (getWidth() / 20),
                        (getHeight() / 2) - (softLogo.getHeight(null) / 2), null);
            }
        }
    }

    @Override
    protected void paintChildren(final Graphics g) {
        // The drag ghost is painted after the children so it appears above every docket view.
        super.paintChildren(g);
        ghostPainter.paint(g);
    }

    private void resampleLogo() {
        // Only the Live view draws a resampled logo.
        if (KTSDocketState.Live.equals(myState)) {

            // The logo is rebuilt only when it is missing or when both its doubled width and
            // height differ from the panel size by more than 4 px. Small size changes reuse the
            // current image.
            if (logo == null
                    || (Math.abs(mainPanelSize.width - logo.getWidth(null) * 2) > 4 && Math
                            .abs(mainPanelSize.height - logo.getHeight(null) * 2) > 4)) {
                // We need to resample the logo we should check the state as well here, we don't
                // want to draw a resampled image in every single screen
                OrderMateLog.LOG.info("Resampling background image");

                final ImageIcon originalGraphic = IconLoader.get("/ordermate/images/logo_2024_transparent.png");

                // The logo is scaled to fit half the panel in both directions. For a 1000x800
                // panel and a 400x200 image: scaleW = 500/400 = 1.25 and scaleH = 400/200 = 2.0,
                // so 1.25 is used and the logo is 500x250. The halving is integer division, so
                // 1001 also gives 500.
                final double scaleW = (double) (getWidth() / 2) / originalGraphic.getIconWidth();
                final double scaleH = (double) (getHeight() / 2) / originalGraphic.getIconHeight();

                final double scaleToUse = Math.min(scaleW, scaleH);

                final ImageHelper imageHelper = new ImageHelper();

                // A zero-size panel gives a scale of 0, and then the existing logo is kept.
                if (scaleToUse > 0) {
                    logo = imageHelper.rescaleImage(originalGraphic.getImage(), scaleToUse);
                }
                softLogo = imageHelper.tintImage(logo, Color.BLACK, 0.5f);
            }
        }
    }

    /**
     * @return value of columns
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Set value of columns
     * 
     * @param columns
     */
    public void setColumns(final int columns) {
        // Views already created keep their size, because adjustDocketSizes resizes them only when
        // the panel size changes.
        this.columns = columns;
        refreshView();
    }

    /**
     * @return value of rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * Set value of rows
     * 
     * @param rows
     */
    public void setRows(final int rows) {
        this.rows = rows;
        refreshView();
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {

        // The size is compared before super.setBounds, because afterwards the current size already
        // equals the new one.
        final boolean resample = getWidth() != width || getHeight() != height;

        super.setBounds(x, y, width, height);

        // Both images are cleared so resampleLogo rebuilds them for the new size.
        if (resample && backgroundLogo) {
            logo = null;
            softLogo = null;
            resampleLogo();
        }
    }

    /**
     * Sets the docket list to be displayed
     * 
     * @param newDocketList
     */
    public void setDocketList(final EventList<KTSDocket> newDocketList,
            final KTSDocketState yourState) {

        // Passing the same list again returns early and leaves myState unchanged.
        if (newDocketList == docketList) {
            return;
        }

        myState = yourState;

        // Remove Existing Listener
        if (refreshTimer != null) {
            OrderMate.LOG.warn("Header refresh Timer has been cancelled");
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (docketList != null) {
            docketList.removeListEventListener(this);
        }

        // Dispose EVERYTHING
        for (TabularDocketView view : viewMap.values()) {
            view.dropEverything();
        }
        viewMap.clear();

        // Set New Docket List
        docketList = newDocketList;

        // Add List Event Listener
        if (docketList != null) {
            docketList.addListEventListener(this);
            updateList();

            // The header refresh runs on the Timer's own thread every 1000 ms after a 1000 ms
            // delay, not on the event dispatch thread. viewMap is a ConcurrentHashMap for this
            // reason, and its keys are copied before iterating.
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {

                public void run() {
                    try {
                        final Set<KTSDocket> keys = new HashSet<KTSDocket>(viewMap.keySet());
                        for (final KTSDocket nextDocket : keys) {
                            final TabularDocketView nextView = viewMap.get(nextDocket);
                            if (nextView != null) {
                                if (nextView.isDisplayable()) {
                                    // Each header update is caught on its own so one failing
                                    // docket does not stop the rest from refreshing.
                                    try {
                                        nextView.updateHeader();
                                    } catch (final Throwable ex) {
                                        OrderMate.LOG.error("Could not update header!", ex);
                                    }

                                }

                            } else {
                                OrderMate.LOG
                                        .warn("Strange, no docket found in the tabular docket view");
                            }
                        }

                    } catch (final Throwable ex) {
                        OrderMate.LOG.error("Explosion while updating the header!", ex);
                    }
                }
            }, 1000, 1000);

            OrderMate.LOG.info("Header Refresh Timer reinstated");
        }
    }

    /**
     * Initialises Main Panel and formats it
     */
    private void createMainPanel() {
        final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(PADDING);
        flowLayout.setVgap(PADDING);
        setLayout(flowLayout);
        setPreferredSize(mainPanelSize);
        setMinimumSize(mainPanelSize);
        // Preferred and minimum sizes are set before this fallback, so a null size leaves them
        // unset. The fallback is the current size, which is 0x0 during construction.
        if (mainPanelSize == null) {
            mainPanelSize = new Dimension(getSize());
        }
        setOpaque(true);
        setBackground(Color.BLACK);

    }

    /**
     * Returns an existing docket view or creates and returns a new docket view for the
     * specified docket
     * 
     * @param docket
     *            the docket to get a view for
     * @return return the docket view for the specified docket
     */
    private TabularDocketView getDocketView(final KTSDocket docket) {

        // Views are cached per docket. A new view takes the common cell size at creation time.
        if (viewMap.containsKey(docket)) {
            // We don't have to do anything, a docket view already exists
            return viewMap.get(docket);
        }
        // Create a New View
        OrderMateLog.LOG.info("Creating new docket view");

        final Dimension commonDim = getCommonViewDimension();

        final TabularDocketView newView = new TabularDocketView(panelFactory, commonDim, columns,
                docket);
        viewMap.put(docket, newView);

        return viewMap.get(docket);
    }

    /**
     * Returns a view for a docket but does not create it if it does not exist.
     * 
     * @param docket
     *            a docket to get as a view
     */
    TabularDocketView getDocketViewIfExists(final KTSDocket docket) {
        return viewMap.get(docket);
    }

    /**
     * Adjusts the size of all views if the main panel size has been changed.
     */
    private void adjustDocketSizes() {

        // Check to see if the size of the panel has changed
        if (mainPanelSize.equals(getSize())) {
            OrderMate.LOG.debug("No size to adjust in adjust docket sizes");
            return;
        }

        OrderMate.LOG.debug("Adjusting sizes for dockets, mainPanelSize is different to current size");

        final Dimension commonDim = getCommonViewDimension();
        for (final TabularDocketView nextView : viewMap.values()) {
            nextView.setDiscreteDimension(commonDim);
        }

    }

    /**
     * @return return the appropriate common view dimension
     */
    private Dimension getCommonViewDimension() {
        // Get Common Dimensions of Screen
        final int availableWidth;
        final int availableHeight;
        // The remembered panel size is only replaced once the component has a real size, so the
        // size given at construction is used before the first layout.
        if (getWidth() != 0 && getHeight() != 0) {
            // set the main panel size
            mainPanelSize = new Dimension(getSize());
        }

        // FlowLayout puts a gap before the first cell and after each cell, so (count + 1) gaps are
        // taken off. For 1000x800 with 4 columns, 2 rows and PADDING 2: (1000 - 10) / 4 = 247 wide
        // and (800 - 6) / 2 = 397 high. rows and columns must be above zero.
        availableWidth = mainPanelSize.width - (1 + columns) * PADDING;
        availableHeight = mainPanelSize.height - (1 + rows) * PADDING;

        return new Dimension(availableWidth / columns, availableHeight / rows);
    }

    /**
     * Selection is toggled. Selecting a docket outside the visible range moves one page toward it,
     * not necessarily all the way to it.
     */
    public void gotDocketSelected(final KTSDocket docket) {
        if (selectedDockets.contains(docket)) {
            selectedDockets.remove(docket);
        } else {
            selectedDockets.add(docket);
            // We should change pages here

            final Integer relativePage = getRelativePageFor(docket);
            if (relativePage != null) {
                if (relativePage.intValue() < 0) {
                    switchPage(false);
                } else {
                    if (relativePage.intValue() > 0) {
                        switchPage(true);
                    }
                }
            }
        }
        updateSelections();
    }

    /**
     * Iterates over all docket views selecting the ones that are contained inside the
     * selectedDockets list
     */
    public void updateSelections() {
        // Selection flags are applied on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                for (final KTSDocket nextDocket : viewMap.keySet()) {
                    viewMap.get(nextDocket).setSelected(selectedDockets.contains(nextDocket));
                }

            }
        });

    }

    /**
     * Updates the list, removing any views that have changed state from the view Map, and then
     * calls setup next screen to update all the views being displayed
     */
    void updateList() {

        OrderMate.LOG.info("Updating tabular docket list");
        // Remove any views that have changed state
        final Set<KTSDocket> docketSet = new HashSet<KTSDocket>(viewMap.keySet());

        // Views whose docket has left this view's state are disposed and their selection is
        // dropped. The keys are copied first because entries are removed while iterating.
        for (final KTSDocket nextDocket : docketSet) {
            if (!nextDocket.getDocketState().equals(myState)) {
                OrderMateLog.LOG.info("Dropping Renderer for docket.");
                selectedDockets.remove(nextDocket);
                TabularDocketView docketView = viewMap.get(nextDocket);
                docketView.dropEverything();
                docketView.invalidate();
                viewMap.remove(nextDocket);
            }
        }

        // Without an animator, or while the panel is not on screen, the layout runs directly on
        // the event dispatch thread.
        if (transition == null || !isShowing()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setupNextScreen();
                    validate();
                    repaint();
                }
            });
        } else {
            // While a transition is running it is cancelled and the new screen is set up at once.
            // The recursive call then finds the animator stopped and starts a fresh transition.
            if (!transition.getAnimator().isRunning()) {
                transition.start();
            } else {
                OrderMate.LOG.info("Cancelling animation");
                transition.getAnimator().cancel();
                setupNextScreen();
                validate();
                repaint();
                updateList();
            }

        }
    }

    /**
     * @see org.jdesktop.animation.transitions.TransitionTarget#setupNextScreen()
     */
    public void setupNextScreen() {

        if (docketList == null) {
            return;
        }

        adjustDocketSizes();
        resampleLogo();

        // The whole layout runs under the list's write lock so the list cannot change between
        // reading its size and fetching dockets.
        docketList.getReadWriteLock().writeLock().lock();
        try {
            final int numDockets = docketList.size();
            // A first index past the end of the list is turned into -1, which makes the layout
            // below fill the page backwards from indexLastShowing, so the last page is never left
            // empty after dockets are removed.
            if (numDockets > 0 && indexFirstShowing.get() >= numDockets) {
                indexFirstShowing.set(-1);
            }

            if (docketList.size() >= 0) {
                // An empty list is laid out forwards, which clears the page.
                if (indexFirstShowing.get() >= 0 || numDockets == 0) {
                    layoutForwards();
                } else {
                    layoutBackwards();
                    // Backward layout anchors the page on the last docket. If it reached index 0,
                    // the whole start of the list fits, so the page is laid out again from 0 to
                    // fill any room left after the anchor.
                    if (indexFirstShowing.get() == 0) {
                        layoutForwards();
                    }
                }
            }
            // Selected dockets that are no longer in the list are dropped.
            selectedDockets.retainAll(docketList);
        } finally {
            docketList.getReadWriteLock().writeLock().unlock();
        }
        revalidate();
        listUpdated.emit();
    }

    /**
     * Places docket views starting at indexFirstShowing and working forwards towards the end of
     * the list
     * until the maximum size of the screen is exceeded
     */
    private void layoutForwards() {
        // A -1 first index left over from a backward request is clamped to 0 here.
        indexFirstShowing.set(Math.max(indexFirstShowing.get(), 0));

        removeAll();

        for (int i = indexFirstShowing.get(); i < docketList.size(); i++) {
            final KTSDocket nextDocket = docketList.get(i);
            final TabularDocketView view = getDocketView(nextDocket);
            add(view);
            updateDocketView(view);

            // FlowLayout only places the new view on validate, so its position must be checked
            // straight after adding it. A view whose bottom passes the panel's height is removed
            // and ends the page, so indexLastShowing only counts wholly visible dockets.
            validate(); // really important for checking than the last added view is wholly
            // displayable
            if (view.getY() + view.getHeight() > getHeight()) {
                remove(view);
                validate();
                break;
            }
            indexLastShowing.set(i);
        }
    }

    /**
     * Places docket views starting at indexLastShowing and working backwards towards the start of
     * the list
     * until the maximum size of the screen is exceeded
     */
    private void layoutBackwards() {
        // The last index is clamped to [0, size - 1] so a stale value from a shorter list still
        // points at a docket.
        indexLastShowing.set(Math.max(Math.min(indexLastShowing.get(), getNumDockets() - 1), 0));

        // The anchor view is fetched before removeAll so it can be measured as earlier views are
        // inserted in front of it. Each insert at position 0 pushes it down, so only its bottom
        // edge shows when the page is full.
        final TabularDocketView lastView = getDocketView(docketList.get(indexLastShowing.get()));

        removeAll();

        for (int i = indexLastShowing.get(); i >= 0; i--) {

            final KTSDocket nextDocket = docketList.get(i);
            final TabularDocketView view = getDocketView(nextDocket);
            add(view, 0);
            updateDocketView(view);
            validate(); // really important for checking than the last added view is wholly
            // displayable
            if (lastView.getY() + lastView.getHeight() > getHeight()) {
                remove(view);
                validate();
                break;
            }
            indexFirstShowing.set(i);
            // Every view after the first is kept, so the last index is recomputed from the new
            // first index and the component count.
            indexLastShowing.set(indexFirstShowing.get() + getComponentCount() - 1);
        }
    }

    /**
     * @see ca.odell.glazedlists.event.ListEventListener#listChanged(ca.odell.glazedlists.event.ListEvent)
     */
    public void listChanged(final ListEvent<KTSDocket> event) {
        // Lists also change on the gateway and timer threads; the views are laid out on the event
        // dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            refreshView();
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refreshView();
                }
            });
        }
    }

    /**
     * Updates the list and does updates of selections
     */
    private void refreshView() {
        updateList();
        updateSelections();
    }

    /**
     * 
     * @return an unmodifiable list of the currently selected dockets
     */
    public List<KTSDocket> getSelectedDockets() {
        return Collections.unmodifiableList(selectedDockets);
    }

    /**
     * 
     * @return the last index of the docket being painted now
     */
    public int getLastDocketIndex() {
        return indexLastShowing.get();
    }

    /**
     * 
     * @return the first index of the docket being painted now
     */
    public int getFirstDocketIndex() {
        return indexFirstShowing.get();
    }

    /**
     * Set first index
     */
    public void setFirstDocketIndex(final int value) {
        // The first index is clamped to 0. The last index is reset to the first until the layout
        // recomputes it.
        indexFirstShowing.set(Math.max(value, 0));
        indexLastShowing.set(indexFirstShowing.get());
        refreshView();
    }

    /**
     * Set last index
     */
    public void setLastDocketIndex(final int value) {
        // A -1 first index requests backward layout, so the page ends at this index.
        indexLastShowing.set(Math.max(value, 0));
        indexFirstShowing.set(-1);
        refreshView();
    }

    /**
     * 
     * @return the total number of dockets that are currently being listed
     */
    public int getNumDockets() {
        docketList.getReadWriteLock().writeLock().lock();
        final int size = docketList.size();
        docketList.getReadWriteLock().writeLock().unlock();
        return size;
    }

    /**
     * 
     * @param point
     * @return the docket contained within the specified point
     */
    public KTSDocket getDocketAt(final Point point) {
        docketList.getReadWriteLock().writeLock().lock();
        try {
            if (contains(point) && docketList.size() != 0) {
                // Only the visible range is searched. null is returned for points outside the
                // panel or not over any docket.
                final int first = Math.max(0, getFirstDocketIndex());
                final int last = Math.min(docketList.size() - 1, getLastDocketIndex());

                for (int i = first; i <= last; i++) {
                    final TabularDocketView view = viewMap.get(docketList.get(i));
                    if (view.getBounds().contains(point)) {
                        return docketList.get(i);
                    }
                }
            }
            return null;
        } finally {
            docketList.getReadWriteLock().writeLock().unlock();
        }

    }

    /**
     * Checks to see if the specified point is contained with the docket header of the specified
     * docket
     * 
     * @param point
     *            the point to check
     * @param docket
     *            the docket to check
     * @return true if the specified point is contained within the specified docket header
     */
    public boolean isWithinDocketHeader(final Point point, final KTSDocket docket) {
        if (docket == null) {
            return false;
        }

        final TabularDocketView view = viewMap.get(docket);
        if (view != null) {
            final Rectangle bounds = view.getBounds();
            // The point is converted into the view's own coordinates before testing the header.
            return view.headerContains(new Point(point.x - bounds.x, point.y - bounds.y));
        }
        return false;
    }

    /**
     * Toggles the selection boolean to the specified docket
     * 
     * @param docket
     *            the docket to toggle
     */
    public void toggleDocketSelection(final KTSDocket docket) {
        // Only dockets that currently have a view can be toggled.
        final TabularDocketView view = viewMap.get(docket);
        if (view != null) {
            gotDocketSelected(docket);
        }
    }

    /**
     * Return the index for a particular point in the tabular docket view area
     * 
     * @param point
     *            a Point to be tested
     * @returns -1 for no index, the index of the docket directly hit, otherwise for a point
     *          within the same height as a docket the index following that docket
     */
    public int getIndexForPoint(final Point point) {
        if (!contains(point)) {
            return -1;
        }

        int lastGoodIndex = -1;
        docketList.getReadWriteLock().writeLock().lock();
        try {
            final int first = Math.max(0, getFirstDocketIndex());
            final int last = Math.min(docketList.size() - 1, getLastDocketIndex());
            for (int i = first; i <= last; i++) {
                final TabularDocketView view = viewMap.get(docketList.get(i));
                final Rectangle bounds = view.getBounds();
                // see if we have a direct hit in the view
                if (bounds.contains(point)) {
                    return i;
                }
                // A point in the same vertical band as a docket but outside it maps to the index
                // after that docket. The last such docket wins, so a point right of a row's last
                // docket gives the index following it.
                if (bounds.y <= point.y && bounds.y + bounds.height >= point.y) {
                    lastGoodIndex = i + 1;
                }
            }

            return lastGoodIndex;
        } finally {
            docketList.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Clears the selected dockets
     */
    public void deselectDockets() {
        cancel();
        selectedDockets.clear();
        updateSelections();
    }

    /**
     * Returns -1 if the docket is before the visible range, 1 if after it, 0 if visible, and null
     * if it is not in the list.
     */
    public Integer getRelativePageFor(final KTSDocket docket) {
        int index;

        docketList.getReadWriteLock().writeLock().lock();
        index = docketList.indexOf(docket);
        docketList.getReadWriteLock().writeLock().unlock();

        if (index < 0) {
            return null;
        }

        if (index < indexFirstShowing.get()) {
            return -1;
        } else if (index > indexLastShowing.get()) {
            return 1;
        }
        return 0;
    }

    void gotDrag(final KTSDocket docket, final Point point) {
        ghostPainter.dragComponent(viewMap.get(docket), point);

    }

    void gotFinishDrag() {
        ghostPainter.dragComponent(null, null);
    }

    // Command handling

    public boolean doCommand(final KTSCommand command) {
        return commandHandler.doCommand(command);
    }

    /**
     * Factory method for command handler
     * 
     * @return the command handler
     */
    protected TabularDocketListCommand createCommandHandler() {
        return new TabularDocketListCommand(this);
    }

    /**
     * Returns the docket for a given relative index.
     * This number will have the first docket index added to it to find the underlying relative
     * index.
     * 
     * @param index
     *            a relative index (e.g starts from zero)
     * @return the docket at that index.
     */
    public KTSDocket getDocketForRelativeIndex(final int index) {
        synchronized (this) {
            // Index 0 is the first visible docket. With a first index of 8, relative index 2 gives
            // docket 10.
            return getDocketForIndex(index + getFirstDocketIndex());
        }
    }

    /**
     * Returns the docket at a particular index.
     * This number can be thought of distinct to any pagination in the list and returns the index
     * in the list itself.
     * 
     * @param index
     * 
     * @returns null if no docket is found at that index.
     * 
     */
    public KTSDocket getDocketForIndex(final int index) {
        KTSDocket docket = null;
        docketList.getReadWriteLock().writeLock().lock();
        // Out-of-range indices give null.
        if (index >= 0 && index < docketList.size()) {
            docket = docketList.get(index);
        }
        docketList.getReadWriteLock().writeLock().unlock();

        return docket;
    }

    public int indexOf(final KTSDocket currentDocket) {
        int index = -1; // default
        docketList.getReadWriteLock().writeLock().lock();
        index = docketList.indexOf(currentDocket);
        docketList.getReadWriteLock().writeLock().unlock();

        return index;
    }

    void fireDocketAction(final KTSDocket renderedDocket) {
        docketActioned.emit(renderedDocket);
    }

    public void switchPage(final boolean forward) {
        // Any selected line is cleared before the page changes.
        cancel();

        // Moving forward starts the next page just after the last visible docket, and only if more
        // dockets follow.
        if (forward) {
            final int lastIndex = getLastDocketIndex();
            if (lastIndex < (getNumDockets() - 1)) {
                setFirstDocketIndex(lastIndex + 1);
            }

        } else {
            final int firstIndex = getFirstDocketIndex();
            if (firstIndex > 0) {
                setLastDocketIndex(firstIndex - 1);
            }

        }

    }

    public void stopAnimations() {
        if (transition != null && transition.getAnimator().isRunning()) {
            try {
                transition.getAnimator().stop();
            } catch (final Exception ex) {
                // Failures while stopping the animator are ignored
            }

        }
    }

    /**
     * Used by selection tracker, this returns only the first
     * 
     * @returns a selected docket
     */
    public KTSDocket getSelectedDocket() {
        // Returns the earliest selected docket still held, in selection order.
        if (selectedDockets.isEmpty()) {
            return null;
        }

        return selectedDockets.get(0);
    }

    /**
     * Line navigation acts only on the first selected docket.
     */
    public void selectNextRow(final boolean down) {
        final KTSDocket docket = getSelectedDocket();
        if (docket != null) {
            docket.selectNextLine(down);
            updateDocketView(viewMap.get(docket));
        }
    }

    /**
     * Returns true only when a selected line was actually cleared.
     */
    public boolean cancel() {
        final KTSDocket docket = getSelectedDocket();
        if (docket != null && docket.getSelectedLine() != null) {
            docket.deselectLine();
            updateDocketView(viewMap.get(docket));
            return true;
        }
        return false;
    }

    private void updateDocketView(final TabularDocketView view) {
        try {
            // Renderer failures are logged so one broken docket does not abort the page layout.
            view.updateRenderer();
        } catch (final Exception ex) {
            OrderMate.LOG.error("Docket Renderer broken", ex);
        }
    }

}
