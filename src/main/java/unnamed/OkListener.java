package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK goes on to the dialog's next step. */
class OkListener implements ActionListener {

	private final globkurier dialog;

	OkListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.processStep();
	}
}
