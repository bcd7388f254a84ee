package unnamed;

/**
 * A unit of measure could not be read.
 */
public class UnitException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnitException(String message) {
		super(message);
	}
}
