package unnamed;

/**
 * Operation asked of a card terminal.
 */
public enum CardOperationType {
	CPD_Sale,
	CPD_Refund,
	CPD_Reversal,
	CPD_DayReport,
	CPD_LastTransaction,
	CPD_Pairing,
	CPD_Menu
}
