package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Pomiń krok 1": goes straight to step 2. */
class SkipStep1Listener implements ActionListener {

	final NaprawaObrotowOpakowan1 owner;

	SkipStep1Listener(NaprawaObrotowOpakowan1 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.enableNextStep();
		owner.showStepHelp();
	}
}
