/*
 * Connection and transaction states of the POS, each with a numeric code.
 */
package unnamed;

public enum PosState {
	Error(0), Unlogged(1), Ready(2), TransactionActive(3), TransactionPayment(4), TransactionFinished(6), TransactionVoided(7);
	
	private final int code;

	private PosState(int code) {
		this.code = code;
	}
}
