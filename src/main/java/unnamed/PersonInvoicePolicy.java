package unnamed;

/** Invoices for a natural person: refused (NO), asked for (WARNING) or allowed (YES). */
public enum PersonInvoicePolicy {
	NO, WARNING, YES
}
