package unnamed;

/**
 * Shows the input field, ready for typing.
 */
class ShowInputStateTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowInputStateTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.inputField.setVisible( true );
        dialog.inputField.setEnabled( true );
        dialog.inputField.requestFocusInWindow();
    }
}
