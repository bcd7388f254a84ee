/*
 * Passes each document header event, with its reporter, unchanged to the context given at
 * construction.
 */
package unnamed;

class ForwardingListener implements DocumentHeaderListener {

    final AppContext handle;

    ForwardingListener(AppContext context) {
        handle = context;
    }

    @Override
    public void onDocument(ErrorReporter er, DocumentHeader dh) {
        handle.handleDocument(er, dh);
    }
}
