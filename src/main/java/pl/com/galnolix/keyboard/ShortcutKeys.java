package pl.com.galnolix.keyboard;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.ArrayDeque;
import java.util.Deque;

/** The shortcuts of the dialog on top: show makes its key dispatcher active, hide drops the last one shown. */
public class ShortcutKeys {

	private final Deque<KeyEventDispatcher> shown = new ArrayDeque<>();

	public synchronized void show(KeyEventDispatcher dispatcher) {
		shown.push(dispatcher);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
	}

	public synchronized void hide() {
		if (!shown.isEmpty())
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(shown.pop());
	}
}
