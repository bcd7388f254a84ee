package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the invoice's parties and payment again when the invoice tells of a change. */
public class DocumentActionListener implements ActionListener {

	private final VatInvoiceWindow window;

	public DocumentActionListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		InvoiceBuilder document = window.document;
		window.recipientText.setText(document.getRecipientSelection().getDisplayName() + window.addressText(null, null, document.getRecipientSelection()));
		window.payerText.setText(document.getPayerSelection().getDisplayName() + window.addressText(null, null, document.getPayerSelection()));
		window.refreshPaymentText();
	}
}
