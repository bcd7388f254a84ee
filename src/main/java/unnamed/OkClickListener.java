package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the pending wait of the card payment window with the answer OK.
 */
class OkClickListener implements ActionListener
{
    final CardPaymentDialog dialog;

    OkClickListener( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.state = ResultState.OK;
    }
}
