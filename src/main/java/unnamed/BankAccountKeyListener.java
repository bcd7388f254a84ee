package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The account number for the cash on delivery takes digits and spaces. */
class BankAccountKeyListener extends KeyAdapter {

	private final globkurier dialog;

	BankAccountKeyListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (!Character.isDigit(c) && c != ' ' && !Character.isISOControl(c)) {
			e.consume();
		}
	}
}
