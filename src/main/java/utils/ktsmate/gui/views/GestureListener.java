/*
 * Turns mouse gestures on a TabularDocketListView into docket selection toggles and moves. A press
 * records the docket under the pointer only when the press lands in that docket's header. Drag
 * events reach the view only after the first five have been counted off. The release compares the
 * docket under the pointer with the pressed one to choose between a click and a move. Every
 * release ends the drag in the view and emits gotSelection; a move with a valid drop index also
 * emits gotMove with the docket and that index.
 */
package utils.ktsmate.gui.views;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import utils.ktsmate.docket.KTSDocket;

class GestureListener extends MouseAdapter implements MouseMotionListener {
	
	/**
	 * Number of drag events swallowed after each press before dragging is reported to the view.
	 */
	private final int DEF_POINTS_TO_DRAG = 5;
	public final Signal gotMove = Signals.createSignal(KTSDocket.class, "selectedDocket", Integer.class, "index");
	public final Signal gotSelection = Signals.createSignal();

	private KTSDocket selectedDocket = null;
	private int pointsToDrag = DEF_POINTS_TO_DRAG;

	private TabularDocketListView myView;

	
	public GestureListener(TabularDocketListView toListenTo) {
		myView = toListenTo;
		myView.addMouseListener(this);
		myView.addMouseMotionListener(this);
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		// The counter drops on each drag even when no docket was pressed; after a press the sixth
		// drag event is the first forwarded (5, 4, 3, 2, 1, then 0 passes the test).
		if(selectedDocket!=null && pointsToDrag <= 0)
			myView.gotDrag(selectedDocket, e.getPoint());
		else
			pointsToDrag--;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {}
	
	@Override
	public void mousePressed(MouseEvent e) {
		pointsToDrag = DEF_POINTS_TO_DRAG;
		selectedDocket = myView.getDocketAt(e.getPoint());
		if(! myView.isWithinDocketHeader(e.getPoint(), selectedDocket))
		   selectedDocket = null;
	}
	
	@Override
	public void mouseReleased(MouseEvent e){
		
        KTSDocket releasedDocket = myView.getDocketAt(e.getPoint());
        //if they were the same, treat as a click
        if(selectedDocket == releasedDocket) {

            if (selectedDocket != null) {
                // check the last position in the docket to see if it was a selection
                boolean header = myView.isWithinDocketHeader(e.getPoint(), selectedDocket);
                if (header) {
                    myView.toggleDocketSelection(selectedDocket);
                }
            }
            myView.gotFinishDrag();
            gotSelection.emit();
            return;
        }
		// do we need to move the selected docket?
		else if(selectedDocket!=null){
			// A result of -1 means no drop slot, so no move is emitted, but selections are still
			// cleared.
			int index = myView.getIndexForPoint(e.getPoint());
			if(index!=-1){
				gotMove.emit(selectedDocket, index);
			}
			myView.deselectDockets();
			myView.gotFinishDrag();
			gotSelection.emit();
		}
		else{
			myView.gotFinishDrag();
			gotSelection.emit();
		}				
		// Only the move and no-docket branches reach this; the click branch returns early and
		// leaves selectedDocket set until the next press.
		selectedDocket = null;
	}
	
}
