package unnamed;

/**
 * Which identification of the cashier (or customer) a transaction is asked for.
 */
public enum CashierNameType {
	cnIdentifier,
	cnFullName,
	cnDbId,
	cnDbExternalId
}
