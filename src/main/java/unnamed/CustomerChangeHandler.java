package unnamed;

/**
 * What a window hands to the sale's database session when it changes the sale's customer: the
 * window that made the change and the customer the sale had on the server before it.
 */
public class CustomerChangeHandler {

	final DialogWindow window;

	/** The sale's customer before the change, or null. */
	final DocumentHeader previousCustomer;

	public CustomerChangeHandler(DialogWindow window, DocumentHeader previousCustomer) {
		this.window = window;
		this.previousCustomer = previousCustomer;
	}
}
