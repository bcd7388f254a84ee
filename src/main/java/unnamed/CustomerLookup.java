package unnamed;

/** Reads the numbers a document's key is made of (document id, then line number). */
public class CustomerLookup {

	private static final CustomerLookup INSTANCE = new CustomerLookup();

	public static CustomerLookup getInstance() {
		return INSTANCE;
	}

	public int[] lookupIds(DocumentHeader documentId) {
		return documentId.toArray();
	}
}
