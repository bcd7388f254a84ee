/*
 * Queued after a yes/no answer: hides yes, no and cancel, shows close, then disables the five
 * fixed buttons and the input field.
 */
package unnamed;

class ShowCloseButtonTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowCloseButtonTask(CardPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.yesButton.setVisible( false );
        dialog.noButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        dialog.closeButton.setVisible( true );
        dialog.disableButtons();
    }
}
