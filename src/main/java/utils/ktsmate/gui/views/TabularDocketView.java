/*
 * Lays out one docket as a horizontal row of fixed-size columns. The first column holds a header,
 * the first block of lines and a footer, and more columns are added until every line has a
 * renderer. updateRenderer either rebuilds everything or only refreshes, depending on whether the
 * docket's mod count has changed since the last layout. relayoutDocket builds the ordered line
 * list (summary lines, deletions, transfers, account comment, then notifications placed by
 * course), and fillPanel hands lines to each column until one is refused. When the columns
 * outnumber maxShownPanels, they move into a paging scroll pane that shows that many at a time.
 */
package utils.ktsmate.gui.views;

import au.com.ordermate.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.misc.Course;
import ordermate.database.sales.Account;
import ordermate.database.sales.TableAccount;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.KTSStringLine;
import utils.ktsmate.docket.line.SummaryLine;
import utils.ktsmate.docket.line.notifier.KTSNotifyPrinterLine;
import utils.ktsmate.gui.renderer.LineRenderer;

class TabularDocketView extends JPanel {

	/**
	 * Width in pixels of the strut between neighbouring columns; it is also counted in the view's
	 * preferred width.
	 */
	private static final int PADDING = 2;

	/**
	 * Size of one column, copied so later changes to the caller's Dimension do not affect it;
	 * every column and the single-column view use it.
	 */
	private Dimension discreteSize;

	//the maximum number of shown panels with rows of data.
	private int maxShownPanels = 4;
	//mod count of the docket at the last layout.
	private Long lastModCount = 0L;
	private KTSDocket docketToRender;

	/**
	 * Every column built by the last layout, first column first; this list becomes the scroll
	 * model's items when the columns overflow.
	 */
	private List<JComponent> displayablePanels;
	/**
	 * Renderers for every line placed by the last layout, refreshed together on each update.
	 */
	private List<LineRenderer> renderers;

	private HeaderPanel header;
	private FooterPanel footer;
	private DocketPanelFactory panelFactory;

	private static final Color LIGHT_RED = new Color(255, 200, 210);
	private static final Color LIGHT_BLUE = new Color(200, 210, 255);

	public TabularDocketView(DocketPanelFactory thePanelFactory, Dimension discreteDimension, int maxPanels, KTSDocket toRender) {
		setOpaque(true);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		panelFactory = thePanelFactory;
		displayablePanels = new ArrayList<JComponent>();
		renderers = new ArrayList<LineRenderer>();
		setDiscreteDimension(discreteDimension);
		maxShownPanels = maxPanels;
		docketToRender = toRender;
	}

	public void setDiscreteDimension(Dimension dim) {
		discreteSize = new Dimension(dim);
		// the next update lays the docket out again at the new size
		lastModCount = null;
	}

	public void updateRenderer() {
		// A missing docket or a changed mod count triggers a full rebuild and stores the new
		// count. With no docket the stored count becomes null, so the next call rebuilds again;
		// otherwise the existing renderers are only refreshed and repainted.
		if (docketToRender == null || lastModCount != docketToRender.getModCount()) {
			relayoutDocket();
			lastModCount = docketToRender == null ? null : docketToRender.getModCount();
			refreshRenderers();
		} else {
			refreshRenderers();
			validate();
			repaint();
		}
	}

	private void refreshRenderers() {
		for (LineRenderer renderer : renderers) {
			renderer.refreshRenderingComponent();
		}
	}

	private void relayoutDocket() {
		displayablePanels.clear();
		removeAll();
		invalidate();

		// With no docket the view stays empty at one column's size.
		if (docketToRender == null) {
			setPreferredSize(discreteSize);
			return;
		}
		// Header and footer are created once and reused by later relayouts until dropEverything
		// clears them.
		if (this.header == null) {
			this.header = this.panelFactory.createHeaderPanel();
		}
		if (this.footer == null) {
			this.footer = this.panelFactory.createFooterPanel();
		}
		this.setPreferredSize(discreteSize);
		final JPanel primaryPanel = new JPanel(new BorderLayout());
		displayablePanels.add(primaryPanel);
		add(primaryPanel);

		primaryPanel.add(header, BorderLayout.NORTH);
		primaryPanel.setPreferredSize(this.discreteSize);
		this.header.setDocketToRender(docketToRender);
		this.header.setPreferredSize(this.discreteSize);
		// The header height is measured at the column width and fixed before the items panel is
		// made. For example, a 300x600 column with a 120-high header leaves a 480-high first items
		// panel.
		final int height = header.getExpectedHeight(discreteSize.width);
		this.header.setPreferredSize(new Dimension(discreteSize.width, height));

		final DocketItemsPanel firstPanel = makeItemSummaryPanel(true);
		primaryPanel.add(firstPanel, BorderLayout.CENTER);
		primaryPanel.add(footer, BorderLayout.SOUTH);
		this.footer.setDocketToRender(docketToRender);
		this.validate();
		// fillPanel below re-adds renderers for this layout only.
		this.renderers.clear();

		final List<SummaryLine<?>> printableLines = docketToRender.getSummaryLines();
		List<KTSLine> lines = new ArrayList<KTSLine>(printableLines);
		// Course markers come from the summary lines alone, before deletions, transfers and other
		// lines are appended.
		final List<SummaryLine<?>> displayableCourses = findCourses(printableLines);

		//deletions and transfers come after the summary lines.
		if (docketToRender.getDeletions() != null) {
			lines.addAll(docketToRender.getDeletions());
		}
		if (docketToRender.getTransfers() != null) {
			lines.addAll(docketToRender.getTransfers());
		}
		final String comment = docketToRender.getAccount().getComment();
		if (!StringUtils.isEmpty(comment)) {
			// A non-empty account comment becomes a plain line after the transfers.
			lines.add(new KTSLine(comment, null));
		}
		insertNotifications(lines, docketToRender.getNotifications(), displayableCourses);
		// fillPanel returns the lines the first column accepted; removing them leaves the overflow
		// for further columns.
		lines.removeAll(fillPanel(firstPanel, lines, displayableCourses));
		// Each pass adds a padding strut and another column and widens the preferred size by a
		// column plus padding. With 300-wide columns, the second column takes the width from 300
		// to 602 and a third to 904.
		while (lines.size() > 0) {
			final DocketItemsPanel nextPanel = makeItemSummaryPanel(false);
			nextPanel.setDrawSeparator(true);
			displayablePanels.add(nextPanel);
			add(Box.createHorizontalStrut(PADDING));
			add(nextPanel);
			this.setPreferredSize(new Dimension(this.getPreferredSize().width + discreteSize.width + PADDING, discreteSize.height));
			nextPanel.invalidate();
			validate();
			lines.removeAll(fillPanel(nextPanel, lines, displayableCourses));
		}

		// Overflow case: with maxShownPanels 4 and 300-wide columns, the visible width is
		// (300+2)*4-2 = 1206, and the arrow decorations page through the rest.
		if (displayablePanels.size() > maxShownPanels) {
			removeAll();
			final DefaultScrollPaneModel model = new DefaultScrollPaneModel(maxShownPanels, 1);
			model.setItems(displayablePanels);
			this.setPreferredSize(new Dimension((discreteSize.width + PADDING) * maxShownPanels - PADDING, discreteSize.height));
			final CustomScrollPane scrolly = new CustomScrollPane(model, "/utils/ktsmate/images/leftarrow.png", "/utils/ktsmate/images/rightarrow.png");
			scrolly.setDecorationLocation(DecoratorLocation.EastWest);
			scrolly.setPreferredSize(getPreferredSize());
			// Wheel scrolling is removed from the scroll pane, so only the arrow decorations page
			// it.
			scrolly.removeMouseWheelListener();
			add(scrolly);
			validate();
		}
	}

	/**
	 * Find an {@link Account} that is designed to be shared - most likely a table account.
	 * Returns lines that should be rendered on their own as they represent courses.
	 * @param lines lines to create a list of lines to be shown for course load.
	 * @return a List of Lines representing courses, or an empty list.
	 */
	private List<SummaryLine<?>> findCourses(final List<SummaryLine<?>> lines) {
		Account relevantAccount = docketToRender.getTargetAccount();
		if (relevantAccount == null) {
			relevantAccount = docketToRender.getAccount();
		}
		// Only table-type accounts get course markers; the docket's target account takes
		// precedence over its own account.
		if (!TableAccount.TYPE.toString().equals(relevantAccount.getType())) {
			return Collections.emptyList();
		}
		Course currentCourse = null;
		final List<Course> courses = Course.getCourses();
		final List<SummaryLine<?>> firstLines = new ArrayList<SummaryLine<?>>();
		//find the first item in each course.
		for (SummaryLine<?> nextLine : lines) {
			// Lines with no summaries are skipped. A line is recorded when its first summary's
			// course differs from the last recorded course, so courses 1,1,2,2,1 give three marker
			// lines, at positions 0, 2 and 4. A course index that maps to null is skipped.
			if (!nextLine.getSummaries().isEmpty()) {
				final Course nextCourse = courses.get(nextLine.getSummaries().get(0).getSalesItem().getCourse());
				if (nextCourse != null && !nextCourse.equals(currentCourse)) {
					firstLines.add(nextLine);
					currentCourse = nextCourse;
				}
			}
		}
		return firstLines;
	}

	void setSelected(boolean value) {
		if (header != null) {
			header.setSelected(value);
			header.validate();
			header.repaint();
		}
	}

	/**
	 * Lines are offered in order, and each is flagged as a course start if it is in courseLines.
	 * The panel returns null when a line does not fit, and stopping at the first refusal keeps the
	 * overflow in order for the next column. An empty input list is returned as it is.
	 */
	private List<KTSLine> fillPanel(final DocketItemsPanel panel, final List<KTSLine> lines, final List<SummaryLine<?>> courseLines) {
		if (lines.size() == 0) {
			return lines;
		}
		final List<KTSLine> addedList = new ArrayList<KTSLine>();
		for (KTSLine nextLine : lines) {
			final LineRenderer renderer = panel.addItemToRender(
					docketToRender,
					nextLine,
					courseLines.contains(nextLine));
			if (renderer == null) {
				break;
			} else {
				renderers.add(renderer);
				addedList.add(nextLine);
			}
		}
		return addedList;
	}

	private DocketItemsPanel makeItemSummaryPanel(final boolean isFirst) {
		Dimension theSize = this.discreteSize;
		// The first column shares its height with the header, so it is shorter by the header's
		// preferred height.
		if (isFirst) {
			theSize = new Dimension(theSize.width, theSize.height - header.getPreferredSize().height);
		}
		final DocketItemsPanel panel = panelFactory.createSalesLineItemPanel();
		// Preferred, minimum and maximum sizes are all set to the column size so the X_AXIS
		// BoxLayout keeps each column at that size.
		panel.setPreferredSize(theSize);
		panel.setMinimumSize(theSize);
		panel.setMaximumSize(theSize);
		final KTSDocketPrinter currentPrinter = KTSMate.getLocalPrinter();
		// Colours apply only when the local printer enables alternation and both colours are set;
		// dockets with even ids get colour 1 and odd ids get colour 2.
		if (currentPrinter.getAlternateColours()
				&& currentPrinter.getAlternatingColour1() != null
				&& currentPrinter.getAlternatingColour2() != null) {
			//alternate the background colour by docket id.
			if (docketToRender.getId() % 2 == 0) {
				panel.setBackground(currentPrinter.getAlternatingColour1());
			} else {
				panel.setBackground(currentPrinter.getAlternatingColour2());
			}
		}
		return panel;
	}

	public boolean headerContains(Point point) {
		// Returns false when there is no header or it is not on screen; the point is tested in the
		// header's own coordinates.
		if (header != null && header.isShowing()) {
			return header.contains(point);
		} else {
			return false;
		}
	}

	KTSDocket getRenderedDocket() {
		return docketToRender;
	}

	void updateHeader() {
		if (header != null) {
			header.gotUpdatePanel();
		}
	}

	/**
	 * Detaches the docket from the view, header and footer and drops them, so a later relayout
	 * creates a fresh header and footer.
	 */
	void dropEverything() {
		removeAll();
		this.docketToRender = null;
		this.displayablePanels.clear();
		this.renderers.clear();
		header.setDocketToRender(null);
		header = null;
		this.footer.setDocketToRender(null);
		footer = null;
	}

	protected HeaderPanel getHeaderPanel() {
		return this.header;
	}

	protected FooterPanel getFooterPanel() {
		return this.footer;
	}

	List<LineRenderer> getRenderers() {
		return this.renderers;
	}

	List<JComponent> getDisplayablePanels() {
		return this.displayablePanels;
	}

	private void insertNotifications(final List<KTSLine> lines, final List<KTSLine> notifications, final List<SummaryLine<?>> displayableCourses) {
		// Null or empty notifications add nothing. Otherwise a blank string line always comes
		// before them.
		if (notifications == null || notifications.isEmpty()) {
			return;
		}
		lines.add(new KTSStringLine(" ", null));
		if (!displayableCourses.isEmpty()) {
			// For each course marker, notifications for that course are inserted just before the
			// next course's first line, or at the end for the last course. Without markers, all
			// notifications are appended in order.
			for (int i = 0; i < displayableCourses.size(); i++) {
				final SummaryLine<?> courseLine = displayableCourses.get(i);
				//notifications are inserted in the space before the next course.
				final int course = courseLine.getSummaries().get(0).getSalesItem().getCourse();
				final List<KTSLine> addNotify = new ArrayList<KTSLine>();
				// Each KTSNotifyPrinterLine switches the flag according to whether its course
				// matches, and the lines after it follow that decision. Lines before any printer
				// line are skipped because the flag starts false.
				boolean keepAdding = false;
				for (KTSLine line : notifications) {
					if (line instanceof KTSNotifyPrinterLine) {
						keepAdding = ((KTSNotifyPrinterLine) line).getCourse().getCourseIndex() == course;
					}
					if (keepAdding) {
						addNotify.add(line);
					}
				}
				// The index is looked up again each pass, so earlier insertions are accounted for.
				// For example, if the next course's first line sits at index 5, this course's
				// notifications go in at 5 and push that line later.
				int index = lines.size();
				if (i < displayableCourses.size() - 1) {
					index = lines.indexOf(displayableCourses.get(i + 1));
				}
				lines.addAll(index, addNotify);
			}
		} else {
			lines.addAll(notifications);
		}
	}

}
