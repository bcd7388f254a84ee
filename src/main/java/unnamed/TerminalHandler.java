package unnamed;

/**
 * One payment run on a card or payment terminal: execute fills the request with the outcome.
 */
public interface TerminalHandler
{
	void execute(PaymentRequest request);

	boolean isAvailable();
}
