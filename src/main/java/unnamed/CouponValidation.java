package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The loyalty service's answer to a coupon: accepted with its value, or refused with a message. */
public class CouponValidation {

	private final boolean accepted;
	private final INumber couponValue;
	private final String message;

	public CouponValidation(boolean accepted, INumber couponValue, String message) {
		this.accepted = accepted;
		this.couponValue = couponValue;
		this.message = message;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public INumber getCouponValue() {
		return couponValue;
	}

	public String getMessage() {
		return message;
	}
}
