package unnamed;

/** What the cashier's program sees of a registered card payment service. */
interface ServiceInfoView
{
	String getDescription();

	String getName();

	boolean isAvailable();

	boolean isRequiresPin();

	boolean isSupportsCashback();

	boolean isSupportsRefund();

	boolean isSupportsVoid();
}
