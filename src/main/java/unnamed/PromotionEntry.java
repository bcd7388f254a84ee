package unnamed;

/** A promotion used on a document line, saved with the document. */
public class PromotionEntry {

	final Promotion promotion;
	final Document document;
	final boolean stockDocument;
	final boolean cancelled;

	public PromotionEntry(Promotion promotion, Document document, boolean stockDocument, boolean cancelled) {
		this.promotion = promotion;
		this.document = document;
		this.stockDocument = stockDocument;
		this.cancelled = cancelled;
	}
}
