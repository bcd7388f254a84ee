package unnamed;

/**
 * One line of a non-fiscal printout (e.g. a coupon): styled text, or a graphic or barcode given
 * by its content.
 */
public class PrintLine {

	private final PrintLineType type;
	private final String text;
	private final boolean large;
	private final boolean centered;

	/** A text line; a line of spaces only is an empty line. */
	public PrintLine(String text, boolean large, boolean centered) {
		this.type = text == null || text.trim().isEmpty() ? PrintLineType.EMPTY : PrintLineType.TEXT;
		this.text = text == null ? "" : text;
		this.large = large;
		this.centered = centered;
	}

	/** A graphic or barcode line with its content (graphic id or data, barcode text). */
	public PrintLine(PrintLineType type, String content) {
		this.type = type;
		this.text = content;
		this.large = false;
		this.centered = false;
	}

	public PrintLineType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public boolean isLarge() {
		return large;
	}

	public boolean isCentered() {
		return centered;
	}

	public boolean isBold() {
		return false;
	}
}
