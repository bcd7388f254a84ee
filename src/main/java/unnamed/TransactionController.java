package unnamed;

/** The sale's transaction service as a document editor hands it to its document; a document made without an editor gets none. */
public interface TransactionController {
}
