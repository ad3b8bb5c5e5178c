/*
 * Maps KTS keypad commands onto a TabularDocketListView. Commands named Docket plus a number
 * action the docket at that one-based position, Left and Right step the selection through the
 * list, Up and Down move it by row, and Cancel is passed to the view. doCommand returns whether
 * the command was consumed, so a caller such as HoldView can fall back to its own handling.
 */
package utils.ktsmate.gui.views;

import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSCommand;

import utils.ktsmate.docket.KTSDocket;

class TabularDocketListCommand {

    private TabularDocketListView listView;

    public TabularDocketListCommand(TabularDocketListView view) {
        listView = view;
    }

    public boolean doCommand(KTSCommand command) {
        boolean handled = false;
        // The text after the "Docket" prefix is parsed as the position, e.g. Docket3 gives "3";
        // such commands count as handled even when parsing fails or no docket is found.
        if(command.name().startsWith("Docket")) {
            handled = true;
            docketPressed(command.name().substring("Docket".length()));
        }
        else if(KTSCommand.Left.equals(command)) {
            handled = true;
            selectNext(false);
        }
        else if(KTSCommand.Right.equals(command)) {
            handled = true;
            selectNext(true);
        }
        else if(KTSCommand.Up.equals(command)){
            handled = true;
            selectDown(false);
        }
        else if(KTSCommand.Down.equals(command)){
            handled = true;
            selectDown(true);
        }
        else if(KTSCommand.Cancel.equals(command)) {
            handled = listView.cancel();
        }
        return handled;
    }

    private void docketPressed(String docketNumber) {
        int index = 0;
        try {
            index = Integer.parseInt(docketNumber);
        } catch (NumberFormatException ex) {
            OrderMate.LOG.error("Cannot parse docketNumber:" + docketNumber);
        }

        // An unparseable, zero or negative number does nothing; Docket3 looks up relative index 2
        // because positions are one-based.
        if (index > 0) {
            OrderMate.LOG.info("Docket Selected:" + index);
            KTSDocket docket = listView.getDocketForRelativeIndex(index - 1);
            if (docket != null) {
                listView.fireDocketAction(docket);
            }
        }
    }

    private KTSDocket getCurrentDocket() {
        KTSDocket currentDocket = null;
        List<KTSDocket> selections = listView.getSelectedDockets();
        if(!selections.isEmpty())
            currentDocket = selections.get(0);
        return currentDocket;
    }

    /**
     * With nothing selected, the first docket is selected whatever the direction; otherwise the
     * first selected docket's index moves by one. When the view returns no docket for the new
     * index, the current selection is left as it is.
     */
    private void selectNext(boolean forward) {
        KTSDocket currentDocket = getCurrentDocket();
        if(currentDocket == null)
            currentDocket = listView.getDocketForIndex(0);
        else {
            int index = listView.indexOf(currentDocket);
            if (forward)
                index++;
            else
                index--;
            currentDocket = listView.getDocketForIndex(index);
        }
        if(currentDocket!=null) {
            listView.deselectDockets();
            listView.gotDocketSelected(currentDocket);
        }
    }
    /**
     * Up and Down do nothing when no docket is selected.
     */
    private void selectDown(boolean down){
        KTSDocket currentDocket = getCurrentDocket();
        if(currentDocket!=null)
            listView.selectNextRow(down);
    }
}
