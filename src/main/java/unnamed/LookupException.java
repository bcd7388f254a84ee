/*
 * Signals a failed company lookup, optionally wrapping the underlying cause.
 */
package unnamed;

public class LookupException extends Exception {
	public LookupException(String message, Throwable inner) {
		super(message, inner);
	}
	
	public LookupException(String message) {
		super(message);
	}
}
