package unnamed;

/** The kind of a VAT invoice: plain, with split payment, or a fiscal invoice. */
public enum InvoiceDocumentType {
	tdFakturaVatZwykla(0),
	tdFakturaVatSplitPayment(1),
	tdFakturaFiskalna(2);

	private final int code;

	InvoiceDocumentType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
