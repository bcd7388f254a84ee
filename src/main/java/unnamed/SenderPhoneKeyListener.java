package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A phone field takes digits, spaces, dashes and a plus. */
class SenderPhoneKeyListener extends KeyAdapter {

	private final globkurier dialog;

	SenderPhoneKeyListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (!Character.isDigit(c) && c != ' ' && c != '-' && c != '+' && !Character.isISOControl(c)) {
			e.consume();
		}
	}
}
