package unnamed;

import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * One button of the card payment window with the spacer next to it; enabling the panel enables
 * its button.
 */
class ButtonPanel extends JPanel
{
    final CardPaymentDialog dialog;
    private JButton button;

    ButtonPanel( CardPaymentDialog dialog, LayoutManager layout )
    {
        super( layout );
        this.dialog = dialog;
    }

    void setButton( JButton button )
    {
        this.button = button;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        if( button != null ) {
            button.setEnabled( enabled );
        }
    }
}
