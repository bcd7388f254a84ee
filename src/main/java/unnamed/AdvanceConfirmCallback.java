package unnamed;

/** The invoice window as the prepaid device sees it while it accepts and prints an invoice's top-up. */
public class AdvanceConfirmCallback implements ConfirmRequest {

	private final VatInvoiceWindow window;

	public AdvanceConfirmCallback(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void showMessage(String message) {
		window.reporter.showInfo(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), message);
	}

	@Override
	public void setStatus(String status) {
		window.descriptionField.setText(status);
	}

	@Override
	public boolean confirm(String question) {
		return window.reporter.askYesNo(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), question) == Answer.YES;
	}
}
