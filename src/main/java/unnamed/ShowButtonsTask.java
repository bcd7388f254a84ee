package unnamed;

import java.awt.Component;

/**
 * Shows exactly the given buttons (adding menu buttons to the window), Close when asked, and the
 * input field unless no input is wanted.
 */
class ShowButtonsTask implements Runnable
{
    final CardPaymentDialog dialog;
    private final InputType2 inputType;
    private final ButtonPanel[] buttons;
    private final boolean showClose;

    ShowButtonsTask( CardPaymentDialog dialog, InputType2 inputType, ButtonPanel[] buttons, boolean showClose )
    {
        this.dialog = dialog;
        this.inputType = inputType;
        this.buttons = buttons;
        this.showClose = showClose;
    }

    @Override
    public void run()
    {
        dialog.okButton.setVisible( false );
        dialog.yesButton.setVisible( false );
        dialog.noButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        for( Component c : dialog.buttonPanel.getComponents() ) {
            if( c instanceof ButtonPanel ) {
                c.setVisible( false );
                c.setEnabled( false );
            }
        }
        for( ButtonPanel button : buttons ) {
            if( button.getParent() != dialog.buttonPanel ) {
                dialog.buttonPanel.add( button );
            }
            button.setVisible( true );
            button.setEnabled( true );
        }
        dialog.closeButton.setVisible( showClose );
        dialog.closeButton.setEnabled( showClose );
        final boolean input = inputType != null && inputType != InputType2.None;
        dialog.inputField.setVisible( input );
        dialog.inputField.setEnabled( input );
        dialog.buttonPanel.revalidate();
        dialog.buttonPanel.repaint();
        if( input ) {
            dialog.inputField.requestFocusInWindow();
        }
    }
}
