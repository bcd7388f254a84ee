package unnamed;

import java.awt.KeyboardFocusManager;
import java.util.LinkedList;

/**
 * The shortcut set that is active in the host window: activating one replaces the previous one,
 * reset leaves none.
 */
public class HostActions {

	static final HostActions INSTANCE = new HostActions();

	private ActionContext active = null;

	private final LinkedList<ActionContext> pushed = new LinkedList<ActionContext>();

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
	public synchronized void push(ActionContext context) {
		pushed.push(active);
		activate(context);
	}

	public synchronized void pop() {
		reset();
		ActionContext previous = pushed.isEmpty() ? null : pushed.pop();
		if (previous != null) {
			activate(previous);
		}
	}
}
