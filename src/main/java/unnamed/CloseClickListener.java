package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the card payment window; a wait still pending ends as cancelled.
 */
class CloseClickListener implements ActionListener
{
    final CardPaymentDialog dialog;

    CloseClickListener( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.closing = true;
        if( dialog.state == ResultState.WAITING ) {
            dialog.state = ResultState.CANCEL;
        }
        dialog.setVisible( false );
    }
}
