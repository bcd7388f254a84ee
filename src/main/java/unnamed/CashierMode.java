package unnamed;

/**
 * Which card-payment slips are printed: none, the original only, the original and a copy (always
 * or after asking), only a copy when asked, or the self-checkout variants (the original on the
 * self-checkout slip printer).
 */
public enum CashierMode {
	NONE,
	ORGINAL_ONLY,
	ORIGINAL_AND_COPY,
	ORIGINAL_AND_ASK_FOR_COPY,
	NO_ORIGINAL_AND_ASK_FOR_COPY,
	SCO,
	SCO_ASK_FOR_COPY
}
