package unnamed;

/**
 * The list of formulas could not be read.
 */
public class FormulaLoadException extends Exception {

	public FormulaLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
