/*
 * Closes the registration dialog when its close button fires, ending the flow started by the
 * device's register method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegistrationCloseListener implements ActionListener {
    final Dialog dialog;
    final PaylandPrepaidDevice device;

    RegistrationCloseListener(PaylandPrepaidDevice device, Dialog dialog) {
        this.device = device;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.close();
    }
}
