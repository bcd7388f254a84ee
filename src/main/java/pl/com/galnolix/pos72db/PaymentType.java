package pl.com.galnolix.pos72db;

/**
 * How a delivery order is paid; the code is what the delivery service sends and stores.
 */
public enum PaymentType {
	CASH(0),
	CARD(1),
	VOUCHER(2),
	OTHER(3);

	private final int code;

	PaymentType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** Throws IllegalArgumentException for a code that names no payment type. */
	public static PaymentType fromCode(int code) {
		for (PaymentType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		throw new IllegalArgumentException("Nieznany rodzaj płatności: " + code);
	}
}
