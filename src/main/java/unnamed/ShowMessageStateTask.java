package unnamed;

/**
 * The operation has ended: the message stays and only Close is shown, so the cashier closes the window.
 */
class ShowMessageStateTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowMessageStateTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.yesButton.setVisible( false );
        dialog.noButton.setVisible( false );
        dialog.okButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        dialog.inputField.setVisible( false );
        dialog.closeButton.setVisible( true );
        dialog.closeButton.setEnabled( true );
    }
}
