package unnamed;

import java.awt.KeyboardFocusManager;

/**
 * The shortcut set that is active in the host window: activating one replaces the previous one,
 * reset leaves none.
 */
public class HostActions {

	static final HostActions INSTANCE = new HostActions();

	private ActionContext active = null;

	public synchronized void activate(ActionContext context) {
		reset();
		active = context;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(context);
	}

	public synchronized void reset() {
		if (active != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(active);
			active = null;
		}
	}

	/** Makes the dialog's shortcuts the active ones while it is open. */
	public void push(ActionContext context) {
		activate(context);
	}

	public void pop() {
		reset();
	}
}
