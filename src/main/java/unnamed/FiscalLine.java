package unnamed;

/**
 * An additional line the fiscal printer is set up to print on receipts (e.g. a discount line).
 */
public class FiscalLine {

	private final String text;

	public FiscalLine(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
