package unnamed;

/** The key of a print mode: the document type printed. */
public final class PrintModeKey {

	final int documentType;

	public PrintModeKey(int documentType) {
		this.documentType = documentType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PrintModeKey && ((PrintModeKey) o).documentType == documentType;
	}

	@Override
	public int hashCode() {
		return documentType;
	}
}
