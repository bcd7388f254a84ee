package unnamed;

/** Makes the lines of an invoice correction. */
public class CorrectionItemHandler implements SaleDocument.Data.ItemHandler {

	@Override
	public PricedDocumentItem create() {
		return new CorrectionItem();
	}
}
