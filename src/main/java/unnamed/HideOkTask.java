package unnamed;

/**
 * The warning has been confirmed: Ok goes away and Close comes back.
 */
class HideOkTask implements Runnable
{
    final CardPaymentDialog dialog;

    HideOkTask( CardPaymentDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.okButton.setVisible( false );
        dialog.closeButton.setVisible( true );
    }
}
