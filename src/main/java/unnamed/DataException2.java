package unnamed;

/**
 * Base of DataException; catching DataException2 also catches every DataException.
 */
public class DataException2 extends RuntimeException {

	protected DataException2(String message, Throwable cause) {
		super(message, cause);
	}
}
