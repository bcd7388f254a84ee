package unnamed;

/** The kind of a transaction in a terminal's day report. */
public enum OperationType
{
	SALE,
	SALE_CANCEL,
	REFUND
}
