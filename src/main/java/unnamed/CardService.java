package unnamed;

/**
 * A card payment service as a PaymentServiceRegistry holds it: its name, description and
 * capability flags, and its start-up.
 */
interface CardService
{
	/** Prepares the service for use; called for each registered service by initAll. */
	void initialize();

	String getName();

	String getDescription();

	boolean isAvailable();

	boolean isRequiresPin();

	boolean isSupportsCashback();

	boolean isSupportsRefund();

	boolean isSupportsVoid();
}
