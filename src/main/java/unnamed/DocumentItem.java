package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One item of a document being built or posted: the document line to save (line), the source
 * item it was made from (item), an optional stock adjustment saved with it, extra line
 * attributes (DocAttribute), and whether it is selected for posting. A stocktake item also has
 * its header (the line and product it counts) and a counted quantity.
 */
public class DocumentItem {

	/** The document line (PozDok row) saved for this item. */
	public DocLine line;

	/** The source item (e.g. receipt item) the line was made from. */
	public DocLine item;

	/** Stock adjustment saved with the line instead of a direct stock balance update; may be null. */
	public Adjustment adjustment;

	/** Extra attributes of the line (DocAttribute). */
	public ArrayList attributes = new ArrayList();

	/** Whether the item takes part in posting. */
	public boolean selected = true;

	private Header header;
	private INumber quantity = TNumbersFactory.ZERO;

	public DocumentItem() {
	}

	public DocumentItem(Header header, INumber quantity) {
		this.header = header;
		this.quantity = quantity;
	}

	public Header getHeader() {
		return header;
	}

	public INumber getQuantity() {
		return quantity;
	}

	public void setQuantity(INumber quantity) {
		this.quantity = quantity;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** A stock adjustment row tied to a document line. */
	public interface Adjustment {
		void setDocumentId(int documentId);

		void setLineNumber(int lineNumber);

		void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException;
	}

	/** The line a stocktake item counts. */
	public interface Header {
		ProductRef getProductRef();
	}

	/** The product of a line. */
	public interface ProductRef {
		ProductData getProductData();
	}
}
