/*
 * Builds a navigation bar with paging controls on the right and send-to-start and send-to-end
 * buttons on the left. Each button is created together with one of the public signals, which
 * callers hold in order to react to presses. Callers report the visible docket range through
 * setIndexInfo, which updates the page label and enables or disables next and previous. The
 * fast-move buttons stay disabled until setFastMovesEnabled turns them on.
 */
package utils.ktsmate;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class KTSNavBar extends NavBar {

	/**
	 * Each signal is handed to constructButton together with its button in setupNav, so listeners
	 * attach to these fields, not to the buttons.
	 */
	public Signal goNext = Signals.createSignal();
	public Signal goPrevious = Signals.createSignal();
	public Signal toStart = Signals.createSignal();
	public Signal toEnd = Signals.createSignal();
	
	private JButton nextPageButton;
	private JButton previousPageButton;
	private JLabel pageLabel;
	private JButton toStartButton;
	private JButton toEndButton;

	public KTSNavBar() {
		setupNav();
	}

	protected void setupNav() {
		nextPageButton = constructButton(IconLoader.get(KTSMateIcons.NEXT), "Next Page", "nextPageButton", goNext);
		previousPageButton = constructButton(IconLoader.get(KTSMateIcons.PREVIOUS), "Previous Page", "previousPageButton", goPrevious);
		pageLabel = new JLabel("No Dockets");
		pageLabel.setHorizontalAlignment(JLabel.CENTER);
		JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.add(previousPageButton, BorderLayout.WEST);
		pagePanel.add(pageLabel, BorderLayout.CENTER);
		pagePanel.add(nextPageButton, BorderLayout.EAST);
		addRight(pagePanel);
		
		toStartButton = constructButton(IconLoader.get(KTSMateIcons.TO_START), "Send To Start", "sendToStart", toStart);
		toEndButton = constructButton(IconLoader.get(KTSMateIcons.TO_END), "Send To End", "sendToEnd", toEnd);
		// Fast moves start disabled, and only setFastMovesEnabled changes that.
		toStartButton.setEnabled(false);
		toEndButton.setEnabled(false);
		addLeft(toStartButton);
		addLeft(toEndButton);
	}

	/**
	 * Indices are zero-based and shown one-based: first 0, last 5, total 12 gives "1-6 of 12",
	 * enables next because 5 < 11, and disables previous because first is 0. When total is 0, the
	 * label reads "No Dockets" whatever the indices are.
	 */
	public void setIndexInfo(final int firstDocketIndex, final int lastDocketIndex, final int total) {
		StringBuilder SB = new StringBuilder();
		if (total == 0) {
			SB.append("No Dockets");
		} else {
			SB.append(firstDocketIndex + 1).append("-").append(lastDocketIndex + 1).append(" of ").append(total);
		}

		// The text is built before the Runnable is queued, so only final values are captured by
		// it.
		final String text = SB.toString();

		// Label and button changes are queued onto the Swing event thread, so this method can be
		// called from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pageLabel.setText(text);
				nextPageButton.setEnabled(lastDocketIndex < total-1);
				previousPageButton.setEnabled(firstDocketIndex > 0);
			}
		});
	}
	
	public void setFastMovesEnabled(boolean value){
		toStartButton.setEnabled(value);
		toEndButton.setEnabled(value);
	}
	
	public JButton getNextButton(){
		return nextPageButton;
	}
	
	public JButton getPreviousButton(){
		return previousPageButton;
	}
}
