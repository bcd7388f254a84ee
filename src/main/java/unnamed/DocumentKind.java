package unnamed;

/**
 * Kind of a POS document. How a sale is recorded: JakParagon (as a receipt), JakFakturaVAT (as a
 * VAT invoice), JakWZ (as a goods issue, WZ). Other documents: cash paid in and out, an inactive
 * (frozen) receipt, external and internal deliveries, a reclamation and waste.
 */
public enum DocumentKind {
	JakParagon,
	JakFakturaVAT,
	JakWZ,
	PAY_IN,
	PAY_OUT,
	INACTIVE_RECEIPT,
	EXTERNAL_DELIVERY,
	INTERNAL_DELIVERY,
	RECLAMATION,
	WASTE
}
