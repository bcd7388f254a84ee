package unnamed;

/**
 * Local document storage of the running program, as the data manager that AppLauncher hands out
 * provides it.
 */
public interface DocumentDatabase {

	Formula[] getFormulas() throws FormulaLoadException;

	/** Header of the local document imported from the external document id, or null. */
	DocumentHeader findHeader(String externalId);

	DataRow loadDocument(DocumentHeader header, DocumentLoadListener listener);

	/** The document whose id is given as text ("12" or "1:12"). */
	DataRow loadDocument(String documentId, DocumentLoadListener listener);
}
