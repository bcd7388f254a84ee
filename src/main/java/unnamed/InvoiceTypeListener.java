package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switches the invoice between an ordinary VAT invoice and one paid by split payment. */
public class InvoiceTypeListener implements ActionListener {

	private final VatInvoiceWindow window;

	public InvoiceTypeListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		InvoiceDocumentType type = window.document.getType() == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode()
				? InvoiceDocumentType.tdFakturaVatZwykla : InvoiceDocumentType.tdFakturaVatSplitPayment;
		window.document.setType(type.getCode());
		window.invoiceTypeName.setText(Messages2.getInstance().getString(type == InvoiceDocumentType.tdFakturaVatZwykla ? "TVEInvoiceVAT.Faktura_vat_zwykla"
				: "TVEInvoiceVAT.Faktura_vat_podzielona_platnosc"));
	}
}
