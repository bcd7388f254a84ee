package unnamed;

/** Flaga określająca rodzaj dokumentu zeszytu */
public enum ReceiptKind {

	/** Zeszyt zwykły
	 */
	Receipt,
	
	/** Zeszyt na potrzeby wymiany danych
	 */
	DataExchange_Receipt,
	
	/** Zeszyt zwrotny na potrzeby wymiany danych
	 */
	DataExchange_Refund
	
}
