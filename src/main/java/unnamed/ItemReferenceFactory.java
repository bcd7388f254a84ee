package unnamed;

/** References of a document line to the line of another document it was made from. */
public final class ItemReferenceFactory {

	/** The source line: its document (id, number, date) and its line number there. */
	public static final class ItemReference {
		public final DocumentHeader docId;
		public final int lineId;
		public final String number;
		public final DateTime date;

		ItemReference(DocumentHeader docId, int lineId, String number, DateTime date) {
			this.docId = docId;
			this.lineId = lineId;
			this.number = number;
			this.date = date;
		}
	}

	private ItemReferenceFactory() {
	}

	public static ItemReference create(DocumentHeader docId, int lineId, String number, DateTime date, Object context) {
		return new ItemReference(docId, lineId, number, date);
	}
}
