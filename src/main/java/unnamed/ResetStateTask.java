package unnamed;

/**
 * After a dialog: its menu buttons are removed, the other buttons and the input field hidden, and Close shown.
 */
class ResetStateTask implements Runnable
{
    final CardPaymentDialog dialog;

    ResetStateTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        for( ButtonPanel button : dialog.menuButtons ) {
            if( button != dialog.cancelButton ) {
                dialog.buttonPanel.remove( button );
            }
        }
        dialog.menuButtons = new ButtonPanel[0];
        dialog.okButton.setVisible( false );
        dialog.yesButton.setVisible( false );
        dialog.noButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        dialog.inputField.setVisible( false );
        dialog.closeButton.setVisible( true );
        dialog.buttonPanel.revalidate();
        dialog.buttonPanel.repaint();
    }
}
