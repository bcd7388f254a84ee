package unnamed;

/**
 * Document storage of the running program, as the services that AppLauncher hands out provide it.
 */
public interface DatabaseService {

	/** The stored document with that id, as a row with its lines and tables. */
	DataRow loadDocument(DocumentHeader documentId, DocumentOptions options);

	/** Id of the document the given one was made from (a correction's source, for example). */
	DocumentHeader findSourceId(DocumentHeader documentId);

	/** Stores a value of the given metadata type for one line of a document. */
	void saveMetadata(Integer documentId, Integer lineNo, int type, String value);
}
