package unnamed;

/** A correction (type 34) posted with the document it corrects, whose releases it takes over. */
public class CorrectionDocument extends SalesDocument {

	private final int sourceId;

	public CorrectionDocument(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceId() {
		return sourceId;
	}
}
