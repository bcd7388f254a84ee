package unnamed;

/** PC-Loyalty's answer to a coupon issue. */
public class BonusResponse extends CouponResponse {

	BonusResponse(XmlNode answer) {
		super(answer);
	}
}
