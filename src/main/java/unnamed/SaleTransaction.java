package unnamed;

/**
 * The open sale an invoice is issued from, as the VAT invoice window works on it: its transaction,
 * its customer session, its payer and its cashiers. The receipt editor's sale provides it.
 */
public interface SaleTransaction extends InvoiceTarget {

	/** The sale's transaction. */
	Transaction getTransaction();

	/** The sale's customer session. */
	DatabaseSession getCustomerSession();

	/** The sale's payer. */
	Payer getPayer();

	/** The sale's price filter. */
	TransactionFilter getPriceFilter();

	/** Reloads the sale's prices. */
	void reloadPrices();

	/** Sets what the sale is issued as. */
	void setDocumentKind(DocumentKind kind);

	/** Closes the sale's payment before the invoice, or null when there is none. */
	Object closePayment();

	/** The sale's cashiers. */
	Cashiers getCashiers();

	/** The sale's payment state. */
	Payments getPayments();

	interface Transaction {
		void setPriceFilter(TransactionFilter filter);

		/** The sale changed (a customer taken, say). */
		void onSaleChanged(DocumentChangeEvent event);

		/** The sale is issued as an invoice (or, with a type, as that document). */
		void onIssuedAsInvoice(DocumentChangeEvent event);

		/** The loyalty options issued on the sale. */
		Option[] getLoyaltyOptions();
	}

	interface Payer {
		Customer getCustomer();
	}

	interface Cashiers {
		/** Whether an extra cashier is required and missing. */
		boolean isExtraCashierMissing();
	}

	interface Payments {
		PaymentState getState();
	}

	interface PaymentState {
		/** Ends the payment entry, then clears it. */
		void endEntry();

		void clearEntry();
	}
}
