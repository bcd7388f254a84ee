package unnamed;

/** The statement-number field of the document editor's form; a document made without an editor gets none. */
public interface StatementNumberField {
}
