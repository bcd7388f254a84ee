package unnamed;

/**
 * Commands a self-checkout peer sends to the POS (see PosMethod); each takes the request's
 * "arguments" and fails with a PosException that is sent back as the error of the reply.
 * Methods returning a value give what goes into the reply's results.
 */
public interface PosService {

	void test(JsonObject arguments) throws PosException;

	void login(JsonObject arguments) throws PosException;

	void logout(JsonObject arguments) throws PosException;

	/** Next pending error for the peer. */
	Object getError(JsonObject arguments) throws PosException;

	void openTransaction(JsonObject arguments) throws PosException;

	void voidTransaction(JsonObject arguments) throws PosException;

	void closeTransaction(JsonObject arguments) throws PosException;

	Object getCustomerData(JsonObject arguments) throws PosException;

	Object getGroupData(JsonObject arguments) throws PosException;

	Object getProductData(JsonObject arguments) throws PosException;

	void addProduct(JsonObject arguments) throws PosException;

	void removePosition(JsonObject arguments) throws PosException;

	void addDiscount(JsonObject arguments) throws PosException;

	void addCustomDiscount(JsonObject arguments) throws PosException;

	void removeDiscount(JsonObject arguments) throws PosException;

	void setCustomer(JsonObject arguments) throws PosException;

	void clearCustomer(JsonObject arguments) throws PosException;

	Object performWeighting(JsonObject arguments) throws PosException;

	Object calculatePrice(JsonObject arguments) throws PosException;

	void performPayment(JsonObject arguments) throws PosException;

	Object getProperties(JsonObject arguments) throws PosException;

	void reportScdProperties(JsonObject arguments) throws PosException;

	/** Current POS status; also pushed to the peer after each state-changing command. */
	Object getStatus(JsonObject arguments);

	void cancelTask(JsonObject arguments) throws PosException;

	void performPrinting(JsonObject arguments) throws PosException;

	void invokeEvent(JsonObject arguments) throws PosException;

	void reportScdStatus(JsonObject arguments) throws PosException;

	void getGastroMenuData(JsonObject arguments) throws PosException;
}
