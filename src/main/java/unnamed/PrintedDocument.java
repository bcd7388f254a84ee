package unnamed;

/** A printed document: its printout's text (getText) and the file it went to (getFile). */
public class PrintedDocument {
	private final String text;
	private final String file;

	public PrintedDocument(String text, String file) {
		this.text = text;
		this.file = file;
	}

	public String getText() {
		return text;
	}

	public String getFile() {
		return file;
	}
}
