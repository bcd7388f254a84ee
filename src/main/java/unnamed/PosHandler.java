/*
 * Callbacks for test, login and logout; only the first two may throw PosErrorException.
 */
package unnamed;

public interface PosHandler {
	public void test(JsonObject arguments) throws PosErrorException;
	public void login(JsonObject arguments) throws PosErrorException;
	public void logout(JsonObject arguments);
}
