package unnamed;

/** A link of a sale document to another document (its source, stock or payment document). */
public class DocumentLink implements LinkedDocument {

	private final DocumentHeader id;
	private final int type;
	private final String number;

	public DocumentLink(DocumentHeader id, int type, String number) {
		this.id = id;
		this.type = type;
		this.number = number;
	}

	@Override
	public DocumentHeader getId() {
		return id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getNumber() {
		return number;
	}
}
