package unnamed;

/** Options a receipt is opened with. */
public interface ReceiptOptions {
}
