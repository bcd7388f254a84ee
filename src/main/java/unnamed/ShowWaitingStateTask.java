package unnamed;

/**
 * Waiting for the terminal: the input field is hidden and the visible buttons can be clicked again.
 */
class ShowWaitingStateTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowWaitingStateTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.inputField.setVisible( false );
        dialog.closing = false;
        dialog.okButton.setEnabled( true );
        dialog.yesButton.setEnabled( true );
        dialog.noButton.setEnabled( true );
        dialog.closeButton.setEnabled( true );
        dialog.cancelButton.setEnabled( true );
    }
}
