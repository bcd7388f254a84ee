package unnamed;

/**
 * State of a parked receipt's transaction as a FrozenReceiptsListener is told it; no state is
 * reported by the program yet.
 */
public enum ReceiptStatus {
}
