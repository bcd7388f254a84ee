package unnamed;

/**
 * The loyalty platform refused to register the cash register, or could not be reached.
 */
public class RegistrationException extends Exception {

	public RegistrationException(String message) {
		super(message);
	}
}
