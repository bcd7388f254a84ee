package unnamed;

/**
 * A database operation of a data service failed; the cause is the underlying error.
 */
public class DatabaseException extends Exception {

	public DatabaseException() {
	}

	public DatabaseException(String message) {
		super(message);
	}
}
