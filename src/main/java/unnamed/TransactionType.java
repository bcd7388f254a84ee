package unnamed;

/** Kind of a card terminal transaction, as the terminal reports it. */
public enum TransactionType {
	UNKNOWN,
	tt01_Purchase,
	tt03_Cashback
}
