package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The coupons taken as payment on one receipt (of the window that owns the sale); each is
 * processed when the receipt closes and the session is then committed.
 */
public class CouponSession {

	private final Object owner;
	private final DocumentHeader documentId;
	private final List<CouponResult> results = new ArrayList<>();
	private boolean committed;

	public CouponSession(Object owner, DocumentHeader documentId) {
		this.owner = owner;
		this.documentId = documentId;
	}

	public List<CouponResult> getResults() {
		return new ArrayList<>(results);
	}

	/** Takes the coupon of the value with the payment form; the form's amount grows by it. */
	public CouponResult addCoupon(CouponDialogs dialogs, PaymentForm form, String code, INumber value, CurrencyList currencies) {
		CouponResult result = new CouponResult(form, code, value);
		form.setAmount(form.getAmount().add(value));
		currencies.recalculate();
		results.add(result);
		return result;
	}

	/** Drops the coupon and takes its value off the payment form. */
	public void cancel(CouponResult result) {
		if (results.remove(result)) {
			result.getForm().setAmount(result.getForm().getAmount().subtract(result.getCoupon().getValue()));
		}
	}

	/** Marks the coupon as used on the receipt. */
	public void process(CouponResult result) {
		result.setProcessed(true);
	}

	public void commit() {
		committed = true;
	}
}
