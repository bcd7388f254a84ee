package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/** Selects a field's whole text when it gets the focus, so that typing replaces it. */
class FocusHandler extends FocusAdapter {

	private final globkurier dialog;

	FocusHandler(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (e.getComponent() instanceof JTextComponent) {
			((JTextComponent) e.getComponent()).selectAll();
		}
	}
}
