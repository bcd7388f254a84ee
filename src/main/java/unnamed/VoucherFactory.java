package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Builds the vouchers a registry issues.
 */
class VoucherFactory {

	private VoucherFactory() {
	}

	/**
	 * A voucher with its code and the dates it is valid from and to. The value, issuing
	 * transaction, acceptance and its message, issue date, registry and source document are what
	 * callers know of it; the Option it becomes shows only the code and validity.
	 */
	static Option create(String code, INumber value, DateTime validFrom, DateTime validTo, String transactionId,
			boolean accepted, String message, DateTime issued, VoucherRegistry registry, Object source) {
		return new Voucher(code, validFrom, validTo);
	}

	private static final class Voucher implements Option {
		private final String code;
		private final DateTime validFrom;
		private final DateTime validTo;

		Voucher(String code, DateTime validFrom, DateTime validTo) {
			this.code = code;
			this.validFrom = validFrom;
			this.validTo = validTo;
		}

		@Override
		public String getCode() {
			return code;
		}

		@Override
		public DateTime getValidFrom() {
			return validFrom;
		}

		@Override
		public DateTime getValidTo() {
			return validTo;
		}
	}
}
