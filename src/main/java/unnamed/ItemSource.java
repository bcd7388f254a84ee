package unnamed;

/** Where a document line came from; NONE for a line entered on the document. */
public enum ItemSource {
	NONE
}
