package unnamed;

/** The invoice-number field of the document editor's form; a document made without an editor gets none. */
public interface InvoiceNumberField {
}
