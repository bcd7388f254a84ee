/*
 * Reports cancellation by reading the processor's cashierDialogDone flag on every call, so it
 * follows that flag live.
 */
package unnamed;

public class CancelCheckImpl implements CancelCheck
{
    private CardPaymentProcessor that;
    
    CancelCheckImpl(CardPaymentProcessor that)
    {
        this.that = that;
    }
    
    @Override
    public boolean isCancelled()
    {
        return that.cashierDialogDone;
    }
     
}
