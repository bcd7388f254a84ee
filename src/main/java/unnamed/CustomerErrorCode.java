package unnamed;

/**
 * Why a customer could not be applied to a document.
 */
public enum CustomerErrorCode {
	NIP_NOT_FOUND,
	CUSTOMER_IS_NOT_TAX_PAYER,
	LICENSE_PLATE_NOT_FOUND,
	LICENSE_PLATE_NOT_SELECTED
}
