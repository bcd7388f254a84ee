package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** How much of a voucher a receipt used, or why it could not use it. */
public class VoucherUseResult {

	private final INumber used;
	private final String message;

	public VoucherUseResult(INumber used) {
		this.used = used;
		this.message = null;
	}

	public VoucherUseResult(String message) {
		this.used = null;
		this.message = message;
	}

	/** The value used, or null when the voucher was refused. */
	public INumber getUsed() {
		return used;
	}

	public String getMessage() {
		return message;
	}
}
