/*
 * Collects the outcome of an asynchronous device operation: failure callbacks store their
 * exception, and the amount range and messages are kept, while the other callbacks are ignored. A
 * caller waits in waitForCompletion, which polls every 500 ms until markFinished has been called
 * and then rethrows the last stored error. reset must run before the object is reused; otherwise
 * finished is still true and the wait returns at once, rethrowing any old error.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class ScoOperationCallback implements OperationCallback
{

    /**
     * Volatile because the callback thread sets these fields while another thread polls them in
     * waitForCompletion.
     */
    private volatile boolean finished = false;
    private volatile Exception error = null;
    private INumber lowerBound;
    private INumber upperBound;
    private String[] messages;

    @Override
    public void onInfo(final String info) {
    }

    @Override
    public boolean onQuestion(final String question) {
        return false;
    }

    @Override
    public void onErrorMessage(final String error) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailure(final Exception error) {
        // Each error callback overwrites the previous error, so only the latest failure is
        // rethrown.
        this.error = error;
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDeviceError(final DeviceException error) {
        this.error = error;
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onCardRead() {
    }

    @Override
    public void onCardError(final Exception error) {
        this.error = error;
    }

    @Override
    public void onAuthorizing() {
    }

    @Override
    public void onAuthorized() {
    }

    @Override
    public void onPrinting() {
    }

    @Override
    public void onPrinted() {
    }

    @Override
    public void onPrintError(final Exception error) {
        this.error = error;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDisconnectError(final Exception error) {
        this.error = error;
    }

    @Override
    public void onAmountRange(final INumber lowerBound, final INumber upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public void onFields(final String[] fields) {
    }

    @Override
    public void onMessages(final String[] units) {
        this.messages = units;
    }

    @Override
    public void reset() {
        this.finished = false;
        this.error = null;
    }

    @Override
    public void markFinished() {
        this.finished = true;
    }

    void waitForCompletion()  {
        try {
            // There is no timeout, so the loop waits for as long as markFinished is not called.
            while (!this.finished) {
                ThreadUtils.sleep(500);
            }
            if (this.error != null) {
                // The stored error is rethrown unchecked through sneakyThrow, so callers receive
                // the original exception type.
                throw this.error;
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
