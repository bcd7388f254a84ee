package unnamed;

/**
 * A card-terminal driver that opens a session per payment and names its own connection kind and
 * extra capabilities. As a PaymentProcess its handler is the session.
 */
public interface TerminalDriver extends PaymentProcess
{
	/** A new session for one transaction, reporting to display. */
	TerminalHandler createSession(CashierDisplay display);

	@Override
	default TerminalHandler createHandler(final CashierDisplay display)
	{
		return createSession(display);
	}

	boolean isSerial();

	boolean isNetwork();

	boolean supportsPreauth();

	boolean supportsTip();

	boolean supportsCashback();

	boolean supportsDcc();

	boolean supportsLoyalty();
}
