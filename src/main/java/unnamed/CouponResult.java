package unnamed;

/** A coupon taken with a payment form, processed once the receipt closes. */
public class CouponResult {

	private final PaymentForm form;
	private boolean processed;

	public CouponResult(PaymentForm form) {
		this.form = form;
	}

	/** The service of the payment form, named by its ServiceName. */
	public NamedService getService() {
		return () -> form.getDefinition().getServiceName();
	}

	void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
