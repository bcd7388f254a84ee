package unnamed;

/** A change of a sale told to its transaction: the sale and, when it is issued as one, the document type. */
public class DocumentChangeEvent {
	final SaleTransaction sale;
	final DocumentType2 type;

	public DocumentChangeEvent(SaleTransaction sale) {
		this(sale, null);
	}

	public DocumentChangeEvent(SaleTransaction sale, DocumentType2 type) {
		this.sale = sale;
		this.type = type;
	}
}
