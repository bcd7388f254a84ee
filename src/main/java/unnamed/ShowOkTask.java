/*
 * Shows only the OK button for a blocking warning, hiding the others, then calls closePrompt,
 * which queues the waiting-state task behind this one.
 */
package unnamed;

class ShowOkTask implements Runnable
{
    final CardPaymentDialog dialog;

    ShowOkTask(CardPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.okButton.setVisible( true );
        dialog.yesButton.setVisible( false );
        dialog.noButton.setVisible( false );
        dialog.closeButton.setVisible( false );
        dialog.cancelButton.setVisible( false );
        dialog.closePrompt();
    }
}
