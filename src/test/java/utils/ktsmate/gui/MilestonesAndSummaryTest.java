package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static utils.ktsmate.gui.FrameFixture.find;
import static utils.ktsmate.gui.FrameFixture.frame;
import static utils.ktsmate.gui.FrameFixture.onEdt;
import static utils.ktsmate.gui.FrameFixture.press;
import static utils.ktsmate.gui.FrameFixture.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ordermate.persistence.PropertiedObject.PropsHelper;
import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.database.hardware.physical.kts.KTSSummaryGroupingStrategyType;
import ordermate.database.hardware.physical.kts.KTSSummarySortingStrategyType;
import utils.ktsmate.KTSMate;
import utils.ktsmate.KTSMateIOTest;
import utils.ktsmate.PosDocketsTest;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSDocketEvent;
import utils.ktsmate.gui.summary.KTSSummaryPanel;
import utils.ktsmate.gui.views.live.LiveView;
import utils.ktsmate.milestones.KTSMilestoneManager;
import utils.ktsmate.milestones.Milestone;

/** Milestone alerts and the summary side panel of the display's window, with dockets from the POS stand-in. */
public class MilestonesAndSummaryTest {

    @BeforeClass
    public static void display() throws Exception {
        PosDocketsTest.display();
        frame();
    }

    @Test
    public void aDocketPastTheLastMilestoneIsOutlinedAndFlashesViewHoldsOnceHeld() throws Exception {
        LiveView live = frame().getLiveView();
        long account = PosDocketsTest.pos.order(false);
        KTSDocket docket = KTSMateIOTest.dockets(account, 1).get(0);
        // the docket came in eleven minutes ago; the seed's last milestone, red and flashing, is at ten
        PropsHelper.setPropertyValue(docket, KTSDocket.Properties.EVENTS,
                new ArrayList<KTSDocketEvent>(List.of(new KTSDocketEvent(System.currentTimeMillis() - 660000, KTSDocketState.Live))));
        List<Milestone> milestones = KTSMilestoneManager.getInstance().getMilestones();
        Milestone last = milestones.get(milestones.size() - 1);
        // The check compares by identity: it waits until the manager assigns exactly the last
        // milestone object.
        waitFor(() -> KTSMilestoneManager.getInstance().getMilestoneForDocket(docket) == last);

        // Moving the docket to position 0 of the Live list places it at the front, and the loop
        // below pages back until it is shown.
        KTSMate.getListController().moveDockets(new ArrayList<KTSDocket>(List.of(docket)), KTSDocketState.Live, 0);
        // getRelativePageFor stays negative while the docket's page comes before the one on
        // screen, so PreviousPage is pressed, with a pause for each page change, until it shows.
        while (onEdt(() -> live.getRelativePageFor(docket)) < 0) {
            press(KTSCommand.PreviousPage);
            Thread.sleep(300);
        }
        JComponent shown = onEdt(() -> live.getRendererFor(docket));
        Point edge = onEdt(() -> shown.getLocationOnScreen());
        // The probe point lies half the outline's thickness in from the left edge, at mid height;
        // a 10 pixel outline on a 200 pixel tall docket is sampled 5 right and 100 down from its
        // corner.
        edge.translate(last.getThickness() / 2, shown.getHeight() / 2);
        Robot screen = new Robot();
        // A Robot reads the actual screen pixel, and because the outline flashes, waitFor polls
        // until a frame shows the colour.
        waitFor(() -> last.getColor().equals(screen.getPixelColor(edge.x, edge.y)));

        KTSMateIOTest.move(account, KTSDocketState.Hold);
        AbstractButton viewHolds = find(live.getNavBar(), AbstractButton.class, "showOnHoldButton");
        // While the late docket is held, the holds button's background takes the milestone colour.
        waitFor(() -> last.getColor().equals(viewHolds.getBackground()));
        KTSMateIOTest.move(account, KTSDocketState.Live);
        KTSMateIOTest.move(account, KTSDocketState.Bump);
        // Once the docket is bumped, the manager no longer gives it a milestone.
        waitFor(() -> KTSMilestoneManager.getInstance().getMilestoneForDocket(docket) == null);
    }

    @Test
    public void theSummaryTotalsWhatIsLeftToMakeInTheChosenQueues() throws Exception {
        KTSFrame frame = frame();
        // The queues are emptied and the summary is set to no grouping with name sorting, then a
        // refresh makes the panel rebuild from those settings.
        FrameFixture.emptyQueues();
        FrameFixture.printerSetting("ENABLE_SUMMARY_PANEL", true);
        FrameFixture.printerSetting("SUMMARY_GROUP_STRATEGY", KTSSummaryGroupingStrategyType.None.name());
        FrameFixture.printerSetting("SUMMARY_ITEM_SORT_STRATEGY", KTSSummarySortingStrategyType.Name.name());
        onEdt(() -> { frame.refresh(); return null; });
        KTSSummaryPanel panel = find(frame, KTSSummaryPanel.class, null);
        AbstractButton hold = button(panel, "Hold");
        // Hold starts unselected, so held dockets stay out of the totals until it is clicked
        // later.
        if (hold.isSelected()) {
            onEdt(() -> { hold.doClick(); return null; });
        }

        // each order is Garlic Bread and Soup to start, Steak and Fish for mains
        long first = PosDocketsTest.pos.order(false);
        KTSDocket docket = KTSMateIOTest.dockets(first, 1).get(0);
        // With no grouping and sorting by name, the single docket's four items come out in
        // alphabetical order, one of each.
        waitFor(() -> totals(panel).equals(List.of("1 Fish", "1 Garlic Bread", "1 Soup", "1 Steak")));
        // every line keeps its own height, the last one too, so options stay under their item
        Container list = (Container) find(panel, JScrollPane.class, null).getViewport().getView();
        // Polls until each line's actual height equals its preferred height.
        waitFor(() -> { for (Component line : list.getComponents()) {
            if (line.getHeight() != line.getPreferredSize().height) {
                return false;
            }
        } return true; });
        // Tapping the first summary line, Garlic Bread, takes it out of what is left to make.
        KTSMate.getListController().getControllerFor(docket).lineTapped(docket.getSummaryLines().get(0));
        waitFor(() -> totals(panel).equals(List.of("1 Fish", "1 Soup", "1 Steak")));

        KTSMateIOTest.move(first, KTSDocketState.Hold);
        // With Hold not summarised, moving the docket to Hold removes all of its lines from the
        // totals.
        waitFor(() -> totals(panel).isEmpty());
        onEdt(() -> { hold.doClick(); return null; });
        // Clicking Hold brings the held docket's lines straight back, still without the tapped
        // item, and the printer's queues to summarise now include Hold.
        assertEquals(List.of("1 Fish", "1 Soup", "1 Steak"), totals(panel));
        assertTrue(KTSMate.getLocalPrinter().getQueuesToSummarise().contains(KTSDocketState.Hold));

        // by course, the most first
        long second = PosDocketsTest.pos.order(false);
        KTSMateIOTest.dockets(second, 1);
        // A second, identical order raises the counts, and grouping by Category with sorting by
        // Quantity adds course headings with the larger counts first.
        FrameFixture.printerSetting("SUMMARY_GROUP_STRATEGY", KTSSummaryGroupingStrategyType.Category.name());
        FrameFixture.printerSetting("SUMMARY_ITEM_SORT_STRATEGY", KTSSummarySortingStrategyType.Quantity.name());
        onEdt(() -> { frame.refresh(); return null; });
        // Four totals are expected: Soup, Fish and Steak at 2 and Garlic Bread at 1, because the
        // first order's tapped line is still left out.
        waitFor(() -> totals(panel).size() == 4);
        List<String> lines = lines(panel);
        // Only the slice from Starters to Mains is compared; within Starters, 2 Soup comes before
        // 1 Garlic Bread.
        assertEquals(List.of("Starters", "2 Soup", "1 Garlic Bread", "Mains"), lines.subList(lines.indexOf("Starters"), lines.indexOf("Mains") + 1));
        // The Mains totals are checked with containsAll, so their order is not fixed; Fish and
        // Steak both count 2.
        assertTrue(lines.toString(), totals(panel).containsAll(List.of("2 Fish", "2 Steak")));
        // Empties the queues again so that later tests start without these dockets.
        FrameFixture.emptyQueues();
    }

    /** The button with the text under the container. */
    static AbstractButton button(Container in, String text) {
        // Searches depth first: a matching button is returned at once, any other container is
        // searched before the next sibling, and null comes back when nothing matches.
        for (Component c : in.getComponents()) {
            AbstractButton found = c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) ? (AbstractButton) c
                    : c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the panel's labels, in order. */
    private static List<String> lines(Container panel) throws Exception {
        List<String> texts = new ArrayList<String>();
        // Walks the tree directly when already on the event thread, and otherwise hands the walk
        // to onEdt, so the components are always read there.
        if (SwingUtilities.isEventDispatchThread()) {
            collect(panel, texts);
        } else {
            onEdt(() -> { collect(panel, texts); return null; });
        }
        return texts;
    }

    private static void collect(Container in, List<String> texts) {
        for (Component c : in.getComponents()) {
            String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText()
                    : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
            // A component with non-blank text of its own becomes one line and its children are
            // skipped, while a container without text is searched further.
            if (text != null && !text.isBlank()) {
                texts.add(text.trim());
            } else if (c instanceof Container) {
                collect((Container) c, texts);
            }
        }
    }

    /** The lines that show a quantity, in order. */
    private static List<String> totals(Container panel) throws Exception {
        // A total is any line that starts with digits and a space, such as "2 Soup"; course
        // headings such as "Starters" are left out.
        return lines(panel).stream().filter(line -> line.matches("\\d+ .*")).toList();
    }
}
