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
		return new Voucher(code, validFrom, validTo, value, "", null);
	}

	/** The document a coupon or voucher of an issue rule is made out on. */
	static LoyaltyDocument createDocument(Integer id, String name, String code, String taxNumber, String employee, int operation) {
		return new LoyaltyDocument(id, name, code, taxNumber, employee, operation);
	}

	/** A voucher of the nominal under its own code, made out to the holder on the document. */
	static Option createVoucher(VoucherType type, INumber nominal, String code, String holder, Object cashier,
			LoyaltyDocument document, DateTime validFrom, DateTime validTo) {
		return new Voucher(code, validFrom, validTo, nominal, holder, document);
	}

	/** A voucher of the nominal under its own code, made out to the holder on the document, for the period's sale. */
	static JournalOption createVoucherOption(VoucherType type, INumber nominal, String code, String holder, String period,
			LoyaltyDocument document) {
		return new Voucher(code, null, null, nominal, holder, document);
	}

	/** A coupon under the service's code and value; a long code is one of 16 characters. */
	static Option createCoupon(String code, INumber value, DateTime validFrom, DateTime validTo, String requestId, String holder,
			VoucherKind kind, boolean used, boolean longCode, Object cashier, LoyaltyDocument document) {
		return new Voucher(code, validFrom, validTo, value, holder, document);
	}

	private static final class Voucher implements JournalOption, unnamed.Voucher {
		private final String code;
		private final DateTime validFrom;
		private final DateTime validTo;

		private final INumber value;
		private final String holder;
		private final LoyaltyDocument document;
		private String printout = "";
		/** How much of it a receipt used. */
		private INumber used;

		Voucher(String code, DateTime validFrom, DateTime validTo, INumber value, String holder, LoyaltyDocument document) {
			this.code = code;
			this.validFrom = validFrom;
			this.validTo = validTo;
			this.value = value;
			this.holder = holder;
			this.document = document;
		}

		@Override
		public void setPrintout(String code, DateTime validFrom, DateTime validTo, Certificate template) {
			String text = template != null ? template.getText()
					: "{name}\nKod: {code}\nWartość: {value} PLN\nWażny od {validFrom} do {validTo}\n{holder}";
			printout = text.replace("{name}", document == null ? "" : document.getName()).replace("{code}", code)
					.replace("{value}", value == null ? "" : value.toStringFormatted("0.00"))
					.replace("{validFrom}", validFrom == null ? "-" : validFrom.format("yyyy-MM-dd"))
					.replace("{validTo}", validTo == null ? "-" : validTo.format("yyyy-MM-dd")).replace("{holder}", holder);
		}

		@Override
		public INumber getAmount() {
			return value;
		}

		@Override
		public INumber getValue() {
			return value;
		}

		@Override
		public String getNumber() {
			return code;
		}

		@Override
		public void setUsedValue(INumber used) {
			this.used = used;
		}

		@Override
		public String getPrintout() {
			return printout;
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
