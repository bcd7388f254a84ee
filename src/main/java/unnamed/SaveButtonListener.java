/*
 * Runs the dialog's saveConfig on a button press; it serves as the listener for the plain Swing
 * save button used without a host.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener implements ActionListener {
	final LocalConfigDialog dialog;
	
	SaveButtonListener(LocalConfigDialog dialog) {
		this.dialog = dialog ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.saveConfig() ;
	}
}
