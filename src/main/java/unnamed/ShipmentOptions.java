package unnamed;

/** Where a courier order comes from: the document (DocId) whose sale it belongs to. */
public class ShipmentOptions {

	private final DocumentHeader documentId;

	public ShipmentOptions(DocumentHeader documentId) {
		this.documentId = documentId;
	}

	public DocumentHeader getDocumentId() {
		return documentId;
	}
}
