package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Takes the customer card read at the till as the invoice's registered customer. */
public class RegisteredCustomerListener implements ActionListener {

	private final VatInvoiceWindow window;

	public RegisteredCustomerListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			CustomerCard card = InvoiceWindowServices.backOffice().customerCards().getReaderCard();
			if (card == null) {
				window.reporter.showWarning("Kontrahent ewidencjonowany", "Nie odczytano karty klienta");
				return;
			}
			window.document.setRegisteredCustomer(card.getCustomerCode(), card.getNumber());
			window.registeredCustomerField.setText(window.document.getRegisteredCustomer());
		} catch (DataException ex) {
			window.reporter.showError("Kontrahent ewidencjonowany", ex.getMessage(), ex);
		}
	}
}
