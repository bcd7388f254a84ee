package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Fills one line of a stocktake document: its operation, product with the stock quantity, counted
 * (end) quantity, code, lot and batch values and price. A line being filled is in editing; one
 * whose price is set is completed.
 */
class DocumentLineEditor {

	private final DocumentSession session;
	private final DocumentSession.Line line;
	private boolean batchMode = false;

	DocumentLineEditor(DocumentSession session, DocumentSession editorContext, PricedDocumentItem item) {
		this.session = session;
		this.line = editorContext.lines.lineOf(item);
		line.editing = true;
	}

	int getOperationType() {
		return line.operationType;
	}

	void setOperationType(int operationType) {
		line.operationType = operationType;
	}

	/** The product with its stock quantity, which the line starts from. */
	void setProductAndQuantity(ProductData product, INumber quantity) {
		line.item.setProduct(product);
		line.item.setCode(product.getDefaultBarcode());
		setQuantity(quantity);
	}

	void setQuantity(INumber quantity) {
		line.item.setQuantity(quantity);
		line.initialQuantity = quantity;
	}

	INumber getInitialQuantity() {
		return line.initialQuantity;
	}

	INumber getEndQuantity() {
		return line.endQuantity;
	}

	void setEndQuantity(INumber quantity) {
		line.endQuantity = quantity;
	}

	void setCode(String code) {
		line.item.setCode(code);
	}

	DocumentSession.Line getItem() {
		return line;
	}

	/** The line as a document position (its valuation). */
	DocumentSession.Line getDocument() {
		return line;
	}

	void setBatch(DocumentSession.Line.Valuation valuation) {
		line.batchPrice = valuation.getNetSourcePrice();
	}

	void setSerial(INumber value) {
		line.batchValue = value;
	}

	void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	/** A line is completed once it has a price. */
	boolean isCompleted() {
		return !line.price.isZero();
	}

	void setUnitPrice(INumber price) {
		line.price = price;
	}

	INumber getPrice() {
		return line.price;
	}

	/** Ends (false) or goes on with (true) the filling of the line; an ended line shows in the document. */
	void setEditing(boolean editing) {
		line.editing = editing;
		if (!editing) {
			session.refreshTotals();
		}
	}
}
