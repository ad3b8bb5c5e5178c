/*
 * Holds three toggle buttons that choose which docket queues (live, hold and bumped) feed the
 * summary panel. Each button starts from the matching flag on the local printer. A click writes
 * the changed flag back, saves the printer and asks the summary panel to refresh. The summary
 * panel then reads the flags from the printer again. A click that would leave all three buttons
 * off is reversed.
 */
package utils.ktsmate.gui.summary;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import ordermate.database.docket.AbstractDocket;
import ordermate.database.hardware.physical.kts.KTSDocketState;
import ordermate.gui.button.CustomToggleButton;

import utils.ktsmate.KTSMate;

@SuppressWarnings("serial")
public class KTSSummaryStatusTogglePanel extends JPanel implements ActionListener {
	
	private CustomToggleButton liveToggle, holdToggle, bumpedToggle;
	private KTSSummaryPanel summaryPanel;
	
	public KTSSummaryStatusTogglePanel(KTSSummaryPanel summaryPanel) {
		// A single row of three equal cells, one for each queue.
		this.setLayout(new GridLayout(1, 3));
		this.summaryPanel = summaryPanel;
		
		// live toggle
		this.liveToggle = new CustomToggleButton(AbstractDocket.DocketClassType.SALES_ACCOUNT);
		this.liveToggle.setText("Live");
		this.liveToggle.setSelected(KTSMate.getLocalPrinter().isSummariseLiveQueue());
		this.liveToggle.addActionListener(this);
		this.add(this.liveToggle);
		
		// hold toggle
		this.holdToggle = new CustomToggleButton(AbstractDocket.DocketClassType.SALES_ACCOUNT);
		this.holdToggle.setText("Hold");
		this.holdToggle.setSelected(KTSMate.getLocalPrinter().isSummariseHoldQueue());
		this.holdToggle.addActionListener(this);
		this.add(this.holdToggle);
		
		// bumped toggle
		this.bumpedToggle = new CustomToggleButton(AbstractDocket.DocketClassType.SALES_ACCOUNT);
		this.bumpedToggle.setText("Bumped");
		this.bumpedToggle.setSelected(KTSMate.getLocalPrinter().isSummariseBumpedQueue());
		this.bumpedToggle.addActionListener(this);
		this.add(this.bumpedToggle);
	}
	
	/**
	 * Returns a new list in the fixed order Live, Hold, Bump. actionPerformed uses its size to
	 * check that at least one queue remains selected.
	 */
	public Collection<KTSDocketState> getSelectedStates() {
		Collection<KTSDocketState> states = new ArrayList<KTSDocketState>();
		
		if (this.liveToggle.isSelected()) {
			states.add(KTSDocketState.Live);
		}
		
		if (this.holdToggle.isSelected()) {
			states.add(KTSDocketState.Hold);
		}
		
		if (this.bumpedToggle.isSelected()) {
			states.add(KTSDocketState.Bump);
		}
		
		return states;
	}

	/**
	 * The order is correct the selection, record it, save it, then refresh; refresh reads the
	 * printer's flags, so those flags must be set before it runs.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// there should always be at least one selected
		if (this.getSelectedStates().size() <= 0) {
			// undo this toggle
			CustomToggleButton source = (CustomToggleButton)event.getSource();
			// The button has already flipped by the time the action fires, so flipping it again
			// restores it; for example, with only Live on, a click on Live leaves the list empty,
			// so Live is turned back on and true is recorded and saved.
			source.setSelected(!source.isSelected());
		}
		
		// record the change against the printer
		if (event.getSource() == this.liveToggle) {
			// The source is matched by identity against the three buttons, so only the flag for
			// the button that was clicked is written.
			KTSMate.getLocalPrinter().setSummariseLiveQueue(this.liveToggle.isSelected());
		} else if (event.getSource() == this.holdToggle) {
			KTSMate.getLocalPrinter().setSummariseHoldQueue(this.holdToggle.isSelected());
		} else if (event.getSource() == this.bumpedToggle) {
			KTSMate.getLocalPrinter().setSummariseBumpedQueue(this.bumpedToggle.isSelected());
		}
		
		// save
		KTSMate.getLocalPrinter().save();
		
		// and notify the panel that the display needs to be updated
		this.summaryPanel.refresh();
	}
	
}
