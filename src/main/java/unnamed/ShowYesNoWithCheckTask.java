/*
 * Used for yes/no questions with a cancel check: shows yes and no, hides close and cancel, then
 * queues the waiting-state task.
 */
package unnamed;

class ShowYesNoWithCheckTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowYesNoWithCheckTask(CardPaymentDialog dialog) {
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
