package unnamed;

/**
 * What a loyalty scheme needs from the point of sale while it handles a receipt: the text and the
 * payment reference of the receipt, the discount rules by name and the product groups.
 */
public interface PaymentContext extends IProductCatalog {

	/** The receipt as text (for printing and logs). */
	String format(Event receipt);

	/** The reference the loyalty server books the receipt's payment under. */
	String getPaymentReference(Event receipt);

	/** The discount rule with the given name, or null. */
	DiscountRule getRule(String ruleName);
}
