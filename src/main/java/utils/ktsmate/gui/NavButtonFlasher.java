/*
 * Flashes a Swing button by alternating a filled coloured background with an unfilled one every
 * half second until stopped or the button is no longer displayable. A java.util.Timer thread does
 * the timing and each change is posted to the Swing event thread; stop() cancels the timer and
 * restores the plain look.
 */
package utils.ktsmate.gui;

import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class NavButtonFlasher {
	
	private Timer timer;
	private boolean flashUp = true;
	private Color color;
	private AbstractButton button;

	public NavButtonFlasher(AbstractButton yourComponent) {
		this.button = yourComponent;
	}
	
	public void startFlashing(Color newColor) {
		if (newColor == null) {
			stop();
		} else if (!newColor.equals(color)) {
			stop();

			color = newColor;
			timer = new Timer();
			
			button.putClientProperty("substancelaf.componentFlat", Boolean.FALSE);
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			
			// The first toggle comes after 500 ms and then every 500 ms, starting on the filled
			// phase.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (button.isDisplayable()) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// A step queued before stop() leaves the restored look as it is.
								if (timer == null) {
									return;
								}
								if (flashUp) {
									button.setContentAreaFilled(true);	
									button.setBackground(color);	
								} else {
									button.setContentAreaFilled(false);
									button.setBackground(null);
								}
								flashUp = !flashUp;
							}
						});
					} else {
						// Stopping runs on the event thread so the button is restored there and
						// the timer is cancelled once it no longer has a display.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								stop();
							}
						});
					}
				}      
			}, 500, 500);
		}
	}

	public void stop(){
		if (timer != null) {
			timer.cancel();
			button.setBackground(null);
			button.setContentAreaFilled(false);
			button.putClientProperty("substancelaf.componentFlat", Boolean.TRUE);
			timer = null;
			color = null;
			flashUp = true;
		}
	}

}
