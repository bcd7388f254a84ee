package unnamed;

/** Writes a text of a back-office document by meaning (TekstDok). */
public class DocumentAttributeWriter {

	private DocumentAttributeWriter() {
	}

	public static void writeAttribute(int docId, int meaning, String text, DbConnection conn, boolean closeConnection)
			throws ImportException {
		DocRecord record = new DocRecord();
		record.setDocId(docId);
		record.setType(meaning);
		record.setValue(text);
		record.save(true, conn, closeConnection);
	}
}
