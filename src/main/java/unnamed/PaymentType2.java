package unnamed;

/**
 * Kind of a payment form. The order follows the stored form type codes: 0 cash, 1 card,
 * 2 credit, 3 coupon, 4 check, 5 money transfer, 6 other.
 */
public enum PaymentType2 {
	CASH,
	CARD,
	CREDIT,
	COUPON,
	CHECK,
	MONEY_TRANSFER,
	OTHER
}
