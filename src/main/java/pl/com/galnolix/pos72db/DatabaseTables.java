package pl.com.galnolix.pos72db;

/** Tables of the POS database that printouts read their documents from. */
public final class DatabaseTables {

	/** Receipts and the invoices issued to them. */
	public static final String RECEIPT = "Receipt";

	private DatabaseTables() {
	}
}
