package unnamed;

/**
 * Told of a document (by its header) chosen in a window; errors go to the window's reporter.
 */
interface DocumentHeaderListener {

    void onDocument(ErrorReporter reporter, DocumentHeader header);
}
