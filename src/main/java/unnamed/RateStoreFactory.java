/*
 * Returns a new RateRepository for the given connection settings and logger on each call.
 */
package unnamed;

public class RateStoreFactory {
    public static RateStore create(String server, String database, String user, String password, int port, AppLogger logger) {
        RateStore result = null;

        result = new RateRepository(server, database, user, password, port, logger);

        return result;
    }
}
