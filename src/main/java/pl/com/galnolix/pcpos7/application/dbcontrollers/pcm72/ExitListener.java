package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Wyjście": closes the window and ends the tool. */
class ExitListener implements ActionListener {

	final NaprawaObrotowOpakowan1 owner;

	ExitListener(NaprawaObrotowOpakowan1 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
		System.exit(0);
	}
}
