package unnamed;

/** A printed document: its printout's text (a) and the file it went to (b). */
public class PrintedDocument {
	private final String text;
	private final String file;

	public PrintedDocument(String text, String file) {
		this.text = text;
		this.file = file;
	}

	public String a() {
		return text;
	}

	public String b() {
		return file;
	}
}
