package unnamed;

/**
 * Kind of a prepaid service: a phone top-up or a bill/voucher code.
 */
public enum PaymentType {
	PREPAID,
	BILL
}
