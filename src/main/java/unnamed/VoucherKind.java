package unnamed;

/** What a coupon is worth: an amount. */
public enum VoucherKind {
	kwota
}
