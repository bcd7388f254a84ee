package unnamed;

/** Shows the payment forms chosen in the invoice window and its term row. */
public class PaymentFormSelectionListener {

	private final VatInvoiceWindow window;

	public PaymentFormSelectionListener(VatInvoiceWindow window) {
		this.window = window;
	}

	void paymentFormsChosen() {
		window.refreshPaymentText();
		window.updateTotals();
	}
}
