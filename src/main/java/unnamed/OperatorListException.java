package unnamed;

/** An operator of an OperatorList was asked for by a position outside the list. */
public class OperatorListException extends Exception {

	public OperatorListException(String message) {
		super(message);
	}
}
