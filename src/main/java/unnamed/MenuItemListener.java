package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A menu button of the card payment window: its caption becomes the dialog's result.
 */
class MenuItemListener implements ActionListener
{
    final CardPaymentDialog dialog;

    MenuItemListener( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.menuResult = e.getActionCommand();
        dialog.state = ResultState.OK;
    }
}
