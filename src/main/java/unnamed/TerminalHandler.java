package unnamed;

/**
 * One payment run on a card or payment terminal: execute fills the request with the outcome.
 * <p>
 * The terminal drivers of this program name the two methods differently. Each default below
 * passes the call on to the next name, so calling execute (or isAvailable) reaches whichever
 * name a driver implements; a driver implements one name of each group.
 */
public interface TerminalHandler
{
	default void execute(final PaymentRequest request)
	{
		processTransaction(request);
	}

	default void processTransaction(final PaymentRequest request)
	{
		runTransaction(request);
	}

	default void runTransaction(final PaymentRequest request)
	{
		process(request);
	}

	default void process(final PaymentRequest request)
	{
		applyReceiptFlags(request);
	}

	default void applyReceiptFlags(final PaymentRequest request)
	{
		throw new UnsupportedOperationException(getClass().getName() + ": brak obsługi transakcji");
	}

	default boolean isAvailable()
	{
		return isReady();
	}

	default boolean isReady()
	{
		return isConnected();
	}

	default boolean isConnected()
	{
		return isSkipped();
	}

	default boolean isSkipped()
	{
		throw new UnsupportedOperationException(getClass().getName() + ": brak informacji o gotowości terminala");
	}
}
