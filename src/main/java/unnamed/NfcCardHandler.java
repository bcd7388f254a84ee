package unnamed;

/** The NFC-card reader of the document editor; a document made without an editor gets none. */
public interface NfcCardHandler {
}
