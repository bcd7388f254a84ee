package unnamed;

/** The printer choice of the document editor; a document made without an editor gets none. */
public interface PrinterSettings {
}
