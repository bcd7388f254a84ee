package unnamed;

/** The kind of a VAT invoice issued to receipts: plain, to a receipt with the buyer's NIP, for a private person. */
public enum InvoiceKind {
	rrkFakturaDoParagonu,
	rrkFakturaDoParagonuZNIP,
	rrkDlaOsobyFizycznej
}
