/*
 * Checked exception built from a message, optionally with a cause; errorCode stays -1.
 */
package unnamed;

/**
 * Zgłasza błędy komunikacyjne.
 */
class PepException extends Exception {
    private int errorCode = -1;

    public PepException(String s) {
        super(s);
    }
    
    public PepException(String sMess, Throwable e) {
        super(sMess, e);
    }
    
}
