package unnamed;

/** When a new invoice's window becomes active, asks for its recipient if it has none yet. */
public class ActivationTask implements Runnable {

	private final VatInvoiceWindow window;

	public ActivationTask(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		if (window.document.getRecipientCustomer() == null && !window.asked) {
			window.asked = true;
			window.onCustomerChange();
		}
	}
}
