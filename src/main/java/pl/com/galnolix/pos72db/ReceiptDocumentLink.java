package pl.com.galnolix.pos72db;

/**
 * The document linked to a receipt (a ReceiptRelation of one relation type, the document class),
 * e.g. class 17: the invoice issued for the receipt, as the POS document (PosId, ReceiptId) that
 * PosDocument.load reads.
 */
public class ReceiptDocumentLink extends ReceiptRelation {

	public void setDocClass(int docClass) {
		setRelationType(docClass);
	}

	public int getLinkedDocClass() {
		return getRelatedPosId();
	}

	public int getLinkedDocId() {
		return getRelatedReceiptId();
	}
}
