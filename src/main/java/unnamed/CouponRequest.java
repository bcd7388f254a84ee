package unnamed;

/** A coupon to validate: its code, the loyalty card number and the customer (user) id. */
public class CouponRequest {

	private final String code;
	private final String cardNumber;
	private final String userId;

	public CouponRequest(String code, String cardNumber, String userId) {
		this.code = code;
		this.cardNumber = cardNumber;
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getUserId() {
		return userId;
	}
}
