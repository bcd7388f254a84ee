package unnamed;

/**
 * An answer of the PC-Loyalty service that reports a fault or an error code.
 */
public class PcLoyaltyException extends Exception {

	public PcLoyaltyException(String message) {
		super(message);
	}
}
