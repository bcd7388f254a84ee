/*
 * Checked exception that carries a message and a cause for storage failures.
 */
package unnamed;

public class RateStoreException extends Exception {
    public RateStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
