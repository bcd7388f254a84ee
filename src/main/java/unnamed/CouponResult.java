package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A coupon taken with a payment form (its code and value), processed once the receipt closes. */
public class CouponResult {

	private final PaymentForm form;
	private final PaymentEntry coupon;
	private boolean processed;

	public CouponResult(PaymentForm form, String code, INumber value) {
		this.form = form;
		coupon = new PaymentEntry(null, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		coupon.assign(form.getDefinition(), code, value);
	}

	/** The service of the payment form, named by its ServiceName. */
	public NamedService getService() {
		return () -> form.getDefinition().getServiceName();
	}

	/** The coupon as a payment: its code as the description and its value. */
	public PaymentEntry getCoupon() {
		return coupon;
	}

	PaymentForm getForm() {
		return form;
	}

	void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
