package unnamed;

/**
 * How a VAT invoice is paid: on the day of issue (cash, card) or within a term.
 */
public enum PaymentTerm {
	DAY,
	TERM
}
