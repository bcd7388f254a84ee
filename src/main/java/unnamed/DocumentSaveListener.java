package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Shows and logs the number the invoice got when it was saved. */
public class DocumentSaveListener implements ActionListener {

	private final VatInvoiceWindow window;

	public DocumentSaveListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!InvoiceBuilder.SAVED.equals(e.getActionCommand()))
			return;
		AppLauncher.getLogger().log(Level.INFO, "Zapisano fakturę VAT nr " + window.document.getDocumentNumber());
		window.descriptionField.setText(window.document.getDocumentNumber());
	}
}
