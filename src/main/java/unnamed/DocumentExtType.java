package unnamed;

/** Extended kinds of back-office documents. */
public enum DocumentExtType {
	/** Packaging turnover document of a VAT invoice. */
	tdObrotDoFV(25);

	private final int value;

	DocumentExtType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
