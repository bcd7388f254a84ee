package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	/** Marks the coupon as used on the receipt. */
	public void process(CouponResult result) {
		result.setProcessed(true);
	}

	public void commit() {
		committed = true;
	}
}
