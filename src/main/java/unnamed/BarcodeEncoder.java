package unnamed;

/**
 * The barcode BarcodeFactory builds: type and text as given, unchecked.
 */
class BarcodeEncoder implements Barcode {

	private final BarcodeType2 type;
	private final String text;

	BarcodeEncoder(BarcodeType2 type, String text) {
		this.type = type;
		this.text = text;
	}

	@Override
	public BarcodeType2 getType() {
		return type;
	}

	@Override
	public String getText() {
		return text;
	}
}
