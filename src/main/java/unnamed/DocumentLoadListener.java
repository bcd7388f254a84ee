package unnamed;

/**
 * Told about the progress of a document load; loads may be given null for none.
 */
public interface DocumentLoadListener {
}
