package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The gap after each button of the card payment window.
 */
class SpacerPanel extends JPanel
{
    final CardPaymentDialog dialog;

    SpacerPanel( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
        setOpaque( false );
        setPreferredSize( new Dimension( 5, 35 ) );
    }
}
