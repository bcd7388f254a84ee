package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The owner a receipt line gets for the part of a voucher spent on it. */
final class VoucherOwnerFactory {

	private VoucherOwnerFactory() {
	}

	/** The voucher number, the rule's code, the value used on the line, the voucher's value and the rule's category. */
	static CreatedObjectOwner createOwner(String number, String ruleCode, INumber used, INumber voucherValue, String category) {
		return () -> used;
	}
}
