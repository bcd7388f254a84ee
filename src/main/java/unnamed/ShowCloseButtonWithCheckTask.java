/*
 * Queued after a yes/no question with a cancel check: hides yes, no and cancel, shows close, then
 * disables the five fixed buttons and input.
 */
package unnamed;

class ShowCloseButtonWithCheckTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowCloseButtonWithCheckTask(CardPaymentDialog dialog) {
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
