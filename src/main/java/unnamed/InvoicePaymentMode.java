package unnamed;

/** Whether an invoice's payment of a kind is booked: always, for the till's own invoices only, or never. */
public enum InvoicePaymentMode {
	ALWAYS, ONLY_OWN_INVOICE, NEVER
}
