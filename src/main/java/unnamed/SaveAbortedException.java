package unnamed;

/** A configuration tab stopped the save on purpose; the message says why. */
public class SaveAbortedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SaveAbortedException(String message) {
		super(message);
	}
}
