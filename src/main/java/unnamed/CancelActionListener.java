/*
 * Passes a button press to the dialog's onFinished(true), its hosted cancel path; a
 * CheckOutException thrown there is dropped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final LocalConfigDialog dialog;
	
	CancelActionListener(LocalConfigDialog dialog) {
		this.dialog = dialog ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.dialog.onFinished(true);
		} catch (CheckOutException e1) {}
	}
}
