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
		window.Z.setText(document.getRecipientSelection().getDisplayName() + window.a(null, null, document.getRecipientSelection()));
		window.aa.setText(document.getPayerSelection().getDisplayName() + window.a(null, null, document.getPayerSelection()));
		window.refreshPaymentText();
	}
}
