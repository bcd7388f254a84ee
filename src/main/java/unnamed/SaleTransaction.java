package unnamed;

/**
 * The open sale an invoice is issued from, as the VAT invoice window works on it: its transaction,
 * its customer session, its payer and its cashiers. The receipt editor's sale provides it.
 */
public interface SaleTransaction extends InvoiceTarget {

	/** The sale's transaction. */
	Transaction L();

	/** The sale's customer session. */
	DatabaseSession A();

	/** The sale's payer. */
	Payer bn();

	/** The sale's price filter. */
	TransactionFilter J();

	/** Reloads the sale's prices. */
	void ao();

	/** Sets what the sale is issued as. */
	void a(DocumentKind kind);

	/** Closes the sale's payment before the invoice, or null when there is none. */
	Object w();

	/** The sale's cashiers. */
	Cashiers l();

	/** The sale's payment state. */
	Payments bj();

	interface Transaction {
		void a(TransactionFilter filter);

		/** The sale changed (a customer taken, say). */
		void a(DocumentChangeEvent event);

		/** The sale is issued as an invoice (or, with a type, as that document). */
		void b(DocumentChangeEvent event);

		/** The loyalty options issued on the sale. */
		Option[] m();
	}

	interface Payer {
		Customer c();
	}

	interface Cashiers {
		/** Whether an extra cashier is required and missing. */
		boolean c();
	}

	interface Payments {
		PaymentState l();
	}

	interface PaymentState {
		/** Ends the payment entry, then clears it. */
		void e();

		void h();
	}
}
