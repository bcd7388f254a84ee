package unnamed;

/** The kind of a voucher the till issues. */
public enum VoucherType {
	bon
}
