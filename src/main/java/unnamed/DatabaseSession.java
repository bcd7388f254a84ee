package unnamed;

/**
 * The customer side of an open sale as the database session of the sale holds it: who the
 * customer is here and on the server, and the calls that change it and recalculate the sale.
 */
public interface DatabaseSession {

	/** The sale's customer, or null. */
	Customer getCustomer();

	/** Id of the sale's customer on the server, or null. */
	DocumentHeader getServerCustomerId();

	/** Sets the customer code; "" clears the customer. */
	void setCustomerCode(String customerCode);

	/** Second step of clearing the customer, after setCustomerCode(""). */
	void finishClearingCustomer();

	/** Recalculates the sale after a customer change. */
	void recalculate(boolean prices, boolean discounts);

	/** Sets the customer by id and reports the change to the handler. */
	void setCustomerById(String customerId, CustomerChangeHandler handler);

	/** Sets the customer found by the text (a car's plate, for one) and reports the change. */
	void setCustomerByPlate(String searchText, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException;

	/** Closes the customer change the window made. */
	void closeCustomerChange(boolean keep);

	/** Sets the customer found by NIP and reports the change; exact refuses a customer who is not a tax payer. */
	void setCustomerByNip(String nip, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException;

	/** Sets the customer of a card code, with its discounts. */
	void setCustomerByCard(String code, String cardNumber, boolean ask, boolean discounts) throws CustomerApplyException;

	/** The customer as the window opened. */
	Customer getOpenedCustomer();

	/** The customer's payment term in days, and whether it is fixed by the document. */
	int getPaymentTermDays();

	boolean isPaymentTermFixed();

	/** The car's plate, and the customer's text, of the sale. */
	String getLicensePlate();

	String getCustomerName();
}
