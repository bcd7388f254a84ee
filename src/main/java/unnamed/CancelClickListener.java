/*
 * Handles a click on the cancel button by setting the dialog's shared state to CANCEL, which ends
 * any blocking wait, and queues a cancel notice when the attached request allows cancelling.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelClickListener implements ActionListener
{
    final CardPaymentDialog dialog;

    CancelClickListener(CardPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.state = ResultState.CANCEL;
        dialog.cancelCheck = null;

        // powiadom o anulowaniu
        if( dialog.cancelHandler != null && dialog.cancelHandler.isCancellable() ) {

            dialog.notifyCancelled();
        }
    }
}
