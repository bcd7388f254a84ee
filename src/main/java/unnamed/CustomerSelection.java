package unnamed;

import java.util.Set;

/** A party of an invoice (recipient or payer) as its window chooses it. */
public interface CustomerSelection {

	/** The chosen customer, or null. */
	Customer getCustomer();

	void setCustomer(Customer customer) throws CustomerApplyException;

	/** Id of the chosen customer, or null. */
	DocumentHeader getCustomerId();

	/** The name shown. */
	String getDisplayName();

	/** Whether the payment form is kept as it is (no default is chosen). */
	boolean keepsPaymentForm();

	/** The customer's payment types, empty for any. */
	Set<PaymentType2> getPaymentTypes();
}
