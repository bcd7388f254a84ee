package unnamed;

/** A receipt as the loyalty service reads it (its invoice view). */
public class ReceiptAdapter {

	private final InvoiceTarget target;

	public ReceiptAdapter(InvoiceTarget target) {
		this.target = target;
	}

	public InvoiceTarget getTarget() {
		return target;
	}
}
