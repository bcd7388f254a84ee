package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the pending wait of the card payment window with the answer NO.
 */
class NoClickListener implements ActionListener
{
    final CardPaymentDialog dialog;

    NoClickListener( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.state = ResultState.NO;
    }
}
