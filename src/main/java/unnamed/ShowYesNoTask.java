/*
 * Shows yes and no, hides close and cancel, then calls closePrompt, which queues the waiting-state
 * task to run after this one.
 */
package unnamed;

class ShowYesNoTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowYesNoTask(CardPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.yesButton.setVisible( true );
        dialog.noButton.setVisible( true );
        dialog.closeButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        dialog.closePrompt();
    }
}
