/*
 * Drives the display window that FrameFixture builds, through touch and printer key commands. It
 * checks the live view's layout, the configuration drawer's opening and keyboard focus, each
 * settings screen's save to the stored printer row, and the exit prompt. Swing state is read on
 * the event thread through onEdt, and waitFor polls until animations and dialogs settle.
 * KTSConfig.getCurrentConfig and ScreenResource's dialogs are shared state, so each step waits for
 * the open settings dialog to close before the next one starts.
 */
package utils.ktsmate.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static utils.ktsmate.gui.FrameFixture.find;
import static utils.ktsmate.gui.FrameFixture.frame;
import static utils.ktsmate.gui.FrameFixture.onEdt;
import static utils.ktsmate.gui.FrameFixture.press;
import static utils.ktsmate.gui.FrameFixture.waitFor;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Color;
import java.awt.Component;
import java.security.Permission;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.gui.FontAttributesEditor;
import ordermate.gui.LimitedColorSelector;
import ordermate.gui.PlusMinusPanel;

import org.junit.Test;

import utils.ktsmate.KTSMate;
import utils.ktsmate.gui.configuration.KTSConfig;
import utils.ktsmate.gui.views.live.LiveView;

import zennerex.guikit.ScreenResource;
import zennerex.guikit.components.DrawerToggleButton;

/** The display's window, driven by touch and by the printer's keys, as KTSMate builds it. */
public class KTSFrameTest {

    @Test
    public void windowShowsTheLiveViewAndItsNavBar() throws Exception {
        KTSFrame frame = frame();
        LiveView live = frame.getLiveView();
        // Both parts are read in one call on the event thread, so they describe the same layout.
        assertTrue(onEdt(() -> live.getMainArea().isShowing() && live.getNavBar().isShowing()));
        assertTrue(find(live.getNavBar(), JButton.class, "showOnHoldButton").isShowing());
        assertTrue(find(live.getNavBar(), DrawerToggleButton.class, null).isShowing());
        // nothing is laid over the screen
        Component glass = frame.getGlassPane();
        // The glass pane counts as covering the screen only when it is both visible and opaque, so
        // either one alone still passes.
        assertFalse(glass.isVisible() && glass.isOpaque());
    }

    @Test
    public void configurationDrawerOpensFromItsButtonAndKeyMovesAndFires() throws Exception {
        KTSFrame frame = frame();
        DrawerToggleButton button = find(frame.getLiveView().getNavBar(), DrawerToggleButton.class, null);
        ConfigPopupDrawer drawer = frame.getConfigDrawer();
        onEdt(() -> { button.doClick(); return null; });
        // Waiting until the drawer's height reaches its preferred height lets the opening finish,
        // so the key presses below reach a drawer that is fully laid out.
        waitFor(() -> drawer.isShowing() && drawer.getHeight() == drawer.getPreferredSize().height);
        assertTrue(button.isSelected());
        press(KTSCommand.Up); // opened by touch, nothing is focussed yet: Up goes to the last button
        // A painted border is how the drawer marks its focussed button, so these waits follow
        // focus through isBorderPainted.
        waitFor(() -> drawer.getExitButton().isBorderPainted());
        onEdt(() -> { button.doClick(); return null; });
        waitFor(() -> !drawer.isShowing());

        // Opened by the Configuration key, the drawer starts with the General button focussed,
        // unlike the touch path above.
        press(KTSCommand.Configuration);
        waitFor(() -> drawer.isShowing() && drawer.getGeneralButton().isBorderPainted());
        press(KTSCommand.Down);
        waitFor(() -> drawer.getTimersButton().isBorderPainted());
        // From Timers, the first Up returns to General and the second wraps round to Exit;
        // General's border must also be gone, so only one button is marked.
        press(KTSCommand.Up);
        press(KTSCommand.Up);
        waitFor(() -> drawer.getExitButton().isBorderPainted() && !drawer.getGeneralButton().isBorderPainted());
        // Down moves focus off Exit before Ok, so Ok opens a settings screen and not the exit
        // prompt, and the drawer's toggle is deselected.
        press(KTSCommand.Down);
        press(KTSCommand.Ok);
        waitFor(() -> KTSConfig.getCurrentConfig() != null && ScreenResource.isDialogShowing());
        assertFalse(button.isSelected());
        // Cancel closes the settings dialog and clears the current config, so later tests start
        // with no dialog open.
        press(KTSCommand.Cancel);
        waitFor(() -> KTSConfig.getCurrentConfig() == null && !ScreenResource.isDialogShowing());
    }

    @Test
    public void eachSettingsScreenSavesItsChangeOnThePrinter() throws Exception {
        ConfigPopupDrawer drawer = frame().getConfigDrawer();
        // Each call passes a drawer button, a reading of the printer, an edit of the screen and a
        // step: the numeric settings must rise by exactly 1, while the colour and checkbox
        // settings only need to differ.
        change(drawer.getGeneralButton(), p -> p.getNumRows(),
                main -> find(find(main, PlusMinusPanel.class, "ConfigNumRows"), JButton.class, "plusButton").doClick(), 1);
        change(drawer.getTimersButton(), p -> p.getAutoCloseTime(),
                main -> find(main, JButton.class, "plusButton").doClick(), 1);
        change(drawer.getFontsButton(), p -> p.getHeaderAttributes().getPointSize(),
                main -> find(find(main, FontAttributesEditor.class, null), JButton.class, "plusButton").doClick(), 1);
        change(drawer.getColoursButton(), p -> p.getCompletedColour().getRGB(),
                main -> find(main, LimitedColorSelector.class, null).getComboBox().setSelectedItem(new Color(0x123456)), null);
        change(drawer.getSummaryButton(), p -> p.getEnableSummaryPanel(),
                main -> find(main, JCheckBox.class, "ConfigSummaryEnabled").doClick(), null);
    }

    /**
     * Returns one setting of a printer as an Object, so numbers, booleans and colours all go
     * through the same comparison in change.
     */
    interface Reading {
        Object of(KTSDocketPrinter printer);
    }

    /** Opens the screen from the drawer, changes it, answers Ok; the saved printer row shows the change. */
    private static void change(JButton screen, Reading reading, Consumer<JComponent> edit, Integer step) throws Exception {
        // The before value comes from a fresh load of the database row, so the comparison after Ok
        // shows that the row itself was written.
        Object before = reading.of(saved());
        // invokeLater keeps the test thread from running the click, which opens the settings
        // dialog, and the test then polls until that config is open.
        SwingUtilities.invokeLater(screen::doClick);
        waitFor(() -> KTSConfig.getCurrentConfig() != null);
        // The edit runs on the event thread against the open screen's main area, which is found
        // through KTSConfig.
        onEdt(() -> { edit.accept(KTSConfig.getCurrentConfig().getMainArea()); return null; });
        press(KTSCommand.Ok);
        waitFor(() -> KTSConfig.getCurrentConfig() == null && !ScreenResource.isDialogShowing());
        Object after = reading.of(saved());
        // With a step, the before value is taken as an Integer; for example, rows at 4 with a step
        // of 1 must read 5 once saved.
        if (step != null) {
            assertEquals((Integer) before + step, after);
        } else {
            // Without a step, only a change is needed, which suits a toggled checkbox or a newly
            // picked colour.
            assertFalse(before.equals(after));
        }
        // The running program's printer must hold the same value as the saved row.
        assertEquals(after, reading.of(KTSMate.getLocalPrinter()));
    }

    /**
     * Loads the local printer's row by its ID through PersistenceManager, which gives the stored
     * values rather than the program's own printer object.
     */
    private static KTSDocketPrinter saved() {
        return PersistenceManager.getByID(KTSMate.getLocalPrinter().getID(), KTSDocketPrinter.class);
    }

    /** Records System.exit instead of exiting. */
    @SuppressWarnings("removal")
    static class ExitTrap extends SecurityManager {
        /**
         * The field is volatile because the exit check and the test's polling run on different
         * threads; null means no exit has been tried.
         */
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int exitStatus) {
            status = exitStatus;
            // Throwing after the status is recorded stops System.exit from ending the test JVM.
            throw new SecurityException("exit trapped");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAsksAndQuitsOnYes() throws Exception {
        JButton exit = frame().getConfigDrawer().getExitButton();
        ExitTrap trap = new ExitTrap();
        // The manager is installed before any click and removed in finally, so later tests run
        // without it.
        System.setSecurityManager(trap);
        try {
            SwingUtilities.invokeLater(exit::doClick);
            waitFor(ScreenResource::isDialogShowing);
            // The first open dialog is taken as the exit prompt and is read on the event thread.
            JDialog dialog = onEdt(() -> ScreenResource.getDialogs().iterator().next());
            assertTrue(onEdt(() -> FrameFixture.shows(dialog.getContentPane(), "Exit?")));
            // Cancel must close the prompt without an exit, so the status is still null.
            press(KTSCommand.Cancel);
            waitFor(() -> !ScreenResource.isDialogShowing());
            assertNull(trap.status);

            SwingUtilities.invokeLater(exit::doClick);
            waitFor(ScreenResource::isDialogShowing);
            // Ok on the second prompt leads to an exit with status 0, which the trap records in
            // place of the real exit.
            press(KTSCommand.Ok);
            waitFor(() -> trap.status != null);
            assertEquals(0, (int) trap.status);
        } finally {
            System.setSecurityManager(null);
        }
    }
}
