package unnamed;

/** What a purchase earned under a voucher rule: the voucher and its result line, or nothing. */
public class VoucherResult {

	private final VoucherLine line;
	private final JournalOption voucher;

	public VoucherResult() {
		this(null, null);
	}

	public VoucherResult(VoucherLine line, JournalOption voucher) {
		this.line = line;
		this.voucher = voucher;
	}

	public VoucherLine getLine() {
		return line;
	}

	/** The voucher issued, or null. */
	public JournalOption getVoucher() {
		return voucher;
	}
}
