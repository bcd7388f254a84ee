package unnamed;

/** A document line could not be set. */
public class ItemException extends Exception {

	private static final long serialVersionUID = 1L;

	public ItemException(String message) {
		super(message);
	}
}
