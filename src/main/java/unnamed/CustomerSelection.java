package unnamed;

import java.util.Set;

/** A party of an invoice (recipient or payer) as its window chooses it. */
public interface CustomerSelection {

	/** The chosen customer, or null. */
	Customer getCustomer();

	void setCustomer(Customer customer) throws CustomerApplyException;

	/** Id of the chosen customer, or null. */
	DocumentHeader m();

	/** The name shown. */
	String d();

	/** Whether the payment form is kept as it is (no default is chosen). */
	boolean c();

	/** The customer's payment types, empty for any. */
	Set<PaymentType2> j();
}
