package unnamed;

/**
 * Thrown when a row, list or query cannot give what was asked: an absent field, a value of the
 * wrong type, a missing query parameter or a failed statement.
 */
public class DataException extends DataException2 {

	public DataException(String message) {
		super(message, null);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
