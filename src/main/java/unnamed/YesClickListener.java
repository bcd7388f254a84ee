package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the pending wait of the card payment window with the answer YES.
 */
class YesClickListener implements ActionListener
{
    final CardPaymentDialog dialog;

    YesClickListener( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.state = ResultState.YES;
    }
}
