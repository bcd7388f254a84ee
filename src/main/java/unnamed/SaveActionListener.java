/*
 * Runs the dialog's saveConfig on a button press; it serves as the listener for the save button
 * that the host creates.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
	final LocalConfigDialog dialog;
	
	SaveActionListener(LocalConfigDialog dialog) {
		this.dialog = dialog ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.saveConfig() ;
	}
}
