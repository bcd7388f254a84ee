package unnamed;

/** The payment-card reader of the document editor; a document made without an editor gets none. */
public interface CardController {
}
