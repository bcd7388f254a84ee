package unnamed;

/**
 * The receipt a loyalty service books: the target the receipt was built for.
 */
public class LoyaltyTarget {

	private final InvoiceTarget target;

	public LoyaltyTarget(InvoiceTarget target) {
		this.target = target;
	}

	public InvoiceTarget getTarget() {
		return target;
	}
}
