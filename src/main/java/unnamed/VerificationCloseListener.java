/*
 * Closes the verification dialog when its close button fires, ending the flow started by the
 * device's verifyRegistration method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VerificationCloseListener implements ActionListener {
    final Dialog dialog;
    final PaylandPrepaidDevice device;

    VerificationCloseListener(PaylandPrepaidDevice device, Dialog dialog) {
        this.device = device;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.close();
    }
}
