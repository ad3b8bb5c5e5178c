/*
 * Global keyboard hook that turns key presses into KTS commands and hands each command to the
 * signal on top of a stack. The constructor registers it with the current keyboard focus manager,
 * so it sees every key event in the application. A caller pushes a signal to take over command
 * input and pops it to give input back to the signal below.
 */
package utils.ktsmate.gui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import ordermate.database.hardware.physical.kts.KTSCommand;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.signals.Signal;

import utils.ktsmate.KTSMate;

public class KTSCommandDespatch implements KeyEventDispatcher {
	public Map<Integer, KTSCommand> commandMap;
	public Map<Integer, KTSCommand> shiftCommandMap;
	
	// this is a stack of signals which receive the command we pick up here
	public Stack<Signal<KTSCommand, ?, ?, ?, ?>> signals;
	
	public KTSCommandDespatch() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		commandMap = new HashMap<Integer, KTSCommand>();
		shiftCommandMap = new HashMap<Integer, KTSCommand>();
		signals = new Stack<Signal<KTSCommand, ?, ?, ?, ?>>(); 
	}
	
	public void pushSignal(Signal<KTSCommand, ?, ?, ?, ?> signal) {
		// Null signals and signals already on the stack are ignored, so each signal sits on the
		// stack at most once.
		if(signal != null && !signals.contains(signal)) {
			this.signals.push(signal);
		}
	}
	
	/**
	 * Throws EmptyStackException when the stack is empty, so each pop must match a push that was
	 * accepted.
	 */
	public void popSignal() {
		this.signals.pop();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if(e.getID() == KeyEvent.KEY_PRESSED) {
			int keyPressed = e.getKeyCode();
			// a press of the shift key on its own does nothing
			if(keyPressed == KeyEvent.VK_SHIFT) {
			} else if(e.isShiftDown()) {
				return doCommandWith(keyPressed, shiftCommandMap, e.getModifiers());
			} else {
				return doCommandWith(keyPressed, commandMap, e.getModifiers());
			}
		}
		// Returning true tells the focus manager the event is handled, so key releases, typed
		// events and lone shift presses are also kept from other components.
		return true;
	}

	private boolean doCommandWith(int keyPressed, Map<Integer, KTSCommand> commands, int modifiers) {
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
		KTSCommand command = null;
		if(commands.containsKey(keyPressed)) {
			command = commands.get(keyPressed);
		} else {
			// On a cache miss the local printer is asked, and the result is stored even when it is
			// null, so an unmapped key is never looked up again.
			command = printer.getCommandForChar(keyPressed, modifiers);
			commands.put(keyPressed, command);
		}
		if(command != null && !signals.isEmpty()) {
			Signal<KTSCommand, ?, ?, ?, ?> signal = signals.peek();
			if(signal != null) {
				signal.emit(command);
			}
		}
		return true;
	}
	
}
