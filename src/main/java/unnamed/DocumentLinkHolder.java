package unnamed;

/** The date of the document a line refers to. */
public class DocumentLinkHolder extends TrackedValue<DateTime> {

	public DocumentLinkHolder() {
		this(null);
	}

	public DocumentLinkHolder(DateTime value) {
		super(value);
	}

	public DocumentLinkHolder copy() {
		return copyTo(new DocumentLinkHolder());
	}
}
