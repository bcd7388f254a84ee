package unnamed;

/** The loyalty-stamp service of the document editor; a document made without an editor gets none. */
public interface StampController {
}
