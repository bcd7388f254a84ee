package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Empties the sender's fields. */
class ClearSenderListener implements ActionListener {

	private final globkurier dialog;

	ClearSenderListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.clearSenderFields();
	}
}
