package unnamed;

/** The PC-Loyalty service's coupon side: the customer's card number and the validation of a coupon on a receipt. */
public interface LoyaltyBridge {

	String getCardNumber(LoyaltyCard card);

	CouponValidation validateCoupon(ReceiptAdapter receipt, LoyaltyCard card, CouponRequest request);
}
