package unnamed;

/**
 * The customer side of an open sale as the database session of the sale holds it: who the
 * customer is here and on the server, and the calls that change it and recalculate the sale.
 */
public interface DatabaseSession {

	/** The sale's customer, or null. */
	Customer e();

	/** Id of the sale's customer on the server, or null. */
	DocumentHeader d();

	/** Sets the customer code; "" clears the customer. */
	void b(String customerCode);

	/** Second step of clearing the customer, after b(""). */
	void w();

	/** Recalculates the sale after a customer change. */
	void a(boolean prices, boolean discounts);

	/** Sets the customer by id and reports the change to the handler. */
	void a(String customerId, CustomerChangeHandler handler);

	/** Sets the customer found by the text (a car's plate, for one) and reports the change. */
	void a(String searchText, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException;

	/** Closes the customer change the window made. */
	void b(boolean keep);

	/** Sets the customer found by NIP and reports the change; exact refuses a customer who is not a tax payer. */
	void b(String nip, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException;

	/** Sets the customer of a card code, with its discounts. */
	void a(String code, String cardNumber, boolean ask, boolean discounts) throws CustomerApplyException;

	/** The customer as the window opened. */
	Customer f();

	/** The customer's payment term in days, and whether it is fixed by the document. */
	int g();

	boolean h();

	/** The car's plate, and the customer's text, of the sale. */
	String q();

	String c();
}
