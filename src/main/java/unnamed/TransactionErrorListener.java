/*
 * Ends a failed transaction dialog by failing it with a DeviceException built from the stored
 * error's message, so the dialog's caller receives the failure rather than a plain close.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransactionErrorListener implements ActionListener {
    final Dialog dialog;
    final Throwable error;
    final PaylandSession session;

    TransactionErrorListener(PaylandSession session, Dialog dialog, Throwable error) {
        this.session = session;
        this.dialog = dialog;
        this.error = error;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.fail(new DeviceException(error.getLocalizedMessage()));
    }
}
