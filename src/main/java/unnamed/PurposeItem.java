package unnamed;

/** A purpose of a shipment abroad: its caption and the code the service takes. */
class PurposeItem {

	private final globkurier dialog;
	private final String label;
	private final String code;

	PurposeItem(globkurier dialog, String label, String code) {
		this.dialog = dialog;
		this.label = label;
		this.code = code;
	}

	String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return label;
	}
}
