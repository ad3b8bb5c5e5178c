/*
 * Six-button vertical menu for the configuration popup. Each button emits its own public signal
 * when clicked, so listeners connect to those signals rather than to the buttons. Keyboard
 * navigation sits on top of this: one button at a time is marked as focussed by painting its
 * otherwise hidden red border. focusFirstButton and cycleFocus move that mark, and
 * fireFocussedButton clicks the marked button, which runs the same signal path as a mouse click.
 */
package utils.ktsmate.gui;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ConfigPopupDrawer extends JPanel {
	public Signal exit = Signals.createSignal();
	public Signal colours = Signals.createSignal();
	public Signal fonts = Signals.createSignal();
	public Signal timers = Signals.createSignal();
	public Signal general = Signals.createSignal();
	public Signal summary = Signals.createSignal();
	private JButton exitButton;
	private JButton generalButton;
	private JButton timersButton;
	private JButton fontsButton;
	private JButton coloursButton;
	private JButton summaryButton;
	private List<JButton> buttons;
	/**
	 * Null until focusFirstButton or cycleFocus first runs; while it is null, fireFocussedButton
	 * does nothing.
	 */
	private JButton focussedButton = null;

	public ConfigPopupDrawer() {
		buttons = new ArrayList<JButton>();
		setupComponents();
		this.setOpaque(true);
	}
	
	private void setupComponents() {
		// Six rows match the six buttons added below, with 5 pixel gaps; the order they are added
		// in is both the on-screen order and the order cycleFocus walks through.
		this.setLayout(new GridLayout(6, 1, 5, 5));

		buttons.add(generalButton = createButton("General", "/utils/ktsmate/images/general.png", general));
		buttons.add(timersButton = createButton("Timers", "/utils/ktsmate/images/timers.png", timers));
		buttons.add(fontsButton = createButton("Fonts", "/utils/ktsmate/images/fonts.png", fonts));
		buttons.add(coloursButton = createButton("Colours", "/utils/ktsmate/images/colours.png", colours));
		buttons.add(summaryButton = createButton("Summary", "/utils/ktsmate/images/desktop.png", summary));
		buttons.add(exitButton = createButton("Exit", "/utils/ktsmate/images/exit.png", exit));
	}
	
	private JButton createButton(String label, String icon, Signal signal) {
		JButton button = new JButton(label, IconLoader.get(icon));
		OrderMateTheme.setupTransparentButton(button);
		// The red border is set here but left hidden, so showing focus only needs
		// setBorderPainted(true) and causes no layout change.
		button.setBorder(new LineBorder(Color.RED, 2));
		button.setBorderPainted(false);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				signal.emit();
			}
		});
		add(button);
		return button;
	}
	
	public void focusFirstButton() {
		// The previous mark is cleared first so that only one button shows a border.
		if(focussedButton != null)
			focussedButton.setBorderPainted(false);
		focussedButton = buttons.get(0);
		focussedButton.setBorderPainted(true);
	}
	
	/**
	 * Focus wraps around: up from General goes to Exit, and down from Exit goes back to General.
	 * With no button focussed, indexOf gives -1, so moving down lands on the first button and
	 * moving up on the last.
	 */
	public void cycleFocus(boolean up) {
		if(focussedButton != null)
			focussedButton.setBorderPainted(false);
		int index = buttons.indexOf(focussedButton);
		if(up) {
			if(index <= 0)
				index = buttons.size();
			index--;
		} else {
			if(index == buttons.size()-1)
				index = -1;
			index++;
		}
		focussedButton = buttons.get(index);
		focussedButton.setBorderPainted(true);
		focussedButton.repaint();
	}
	
	public void fireFocussedButton() {
		// doClick fires the action listener, so the button's signal is emitted just as on a mouse
		// click.
		if(focussedButton != null)
			focussedButton.doClick();
	}
	
	/**
	 * These package-level accessors expose the buttons to other classes in this package.
	 */
	JButton getExitButton() {
		return exitButton;
	}

	JButton getGeneralButton() {
		return generalButton;
	}

	JButton getTimersButton() {
		return timersButton;
	}

	JButton getFontsButton() {
		return fontsButton;
	}

	JButton getColoursButton() {
		return coloursButton;
	}

	JButton getSummaryButton() {
		return summaryButton;
	}

	
}
