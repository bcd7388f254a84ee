package unnamed;

/**
 * The cancellation has been passed on: Cancel cannot be clicked again.
 */
class NotifyCancelledTask implements Runnable
{
    final CardPaymentDialog dialog;

    NotifyCancelledTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.cancelButton.setEnabled( false );
    }
}
