package unnamed;

/** The module activation of the document editor; a document made without an editor gets none. */
public interface Activator {
}
