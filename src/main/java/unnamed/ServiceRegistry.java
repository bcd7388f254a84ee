package unnamed;

/** The card payment services available to the program, found by name. */
interface ServiceRegistry
{
	/** Starts every registered service. */
	void initAll();

	CardService getService(String serviceName) throws TransactionException3;

	void register(CardService service) throws TransactionException3;

	ServiceInfoView[] getServiceInfos();
}
