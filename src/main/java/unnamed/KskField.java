package unnamed;

/** The KSeF field of the document editor's form; a document made without an editor gets none. */
public interface KskField {
}
