package pl.com.galnolix.pcpos7.application.main;

/** A program option that the licence may allow or refuse. */
public enum ApplicationOption {
	/** Prices and values shown in back-office lists. */
	PRICES,
	/** Sale documents (VAT invoices) beyond the demonstration limit. */
	INVOICES
}
