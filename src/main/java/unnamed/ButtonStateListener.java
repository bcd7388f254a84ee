package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frames a button of the card payment window with the line border while the mouse is over it or
 * it is pressed, and with the empty border of the same size otherwise.
 */
class ButtonStateListener implements ChangeListener
{
    final CardPaymentDialog dialog;
    private final JButton button;
    private final Border lineBorder;
    private final JPanel panel;
    private final Border emptyBorder;

    ButtonStateListener( CardPaymentDialog dialog, JButton button, Border lineBorder, JPanel panel, Border emptyBorder )
    {
        this.dialog = dialog;
        this.button = button;
        this.lineBorder = lineBorder;
        this.panel = panel;
        this.emptyBorder = emptyBorder;
    }

    @Override
    public void stateChanged( ChangeEvent e )
    {
        final boolean active = button.getModel().isRollover() || button.getModel().isPressed();
        button.setBorder( active ? lineBorder : emptyBorder );
        panel.repaint();
    }
}
