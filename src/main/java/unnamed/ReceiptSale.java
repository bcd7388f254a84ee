package unnamed;

/**
 * A sale driven from outside the POS window: it fills the document and, when the document is
 * finished, tells its listeners the number and total (ReceiptListener.onChanged).
 */
public interface ReceiptSale {

    /** Fills the document and hands it to the processor (the server) that finishes it. */
    void sell(DocumentProcessor processor);

    /** A listener added twice is kept once. */
    void addListener(ReceiptListener listener);

    void removeListener(ReceiptListener listener);
}
