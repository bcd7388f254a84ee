/*
 * Closes and disposes the dialog on a button press; it serves as the plain cancel button's
 * listener when there is no host.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener {
	final LocalConfigDialog dialog;
	
	CloseListener2(LocalConfigDialog dialog) {
		this.dialog = dialog ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.closeDialog() ;
	}
}
