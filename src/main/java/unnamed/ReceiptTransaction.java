package unnamed;

/** A sale's transaction that is a receipt (not an order or a delivery). */
public interface ReceiptTransaction extends SaleTransaction.Transaction {
}
