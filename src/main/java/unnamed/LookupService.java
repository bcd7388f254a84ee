/*
 * Pairs a titled service with the client that performs its lookups.
 */
package unnamed;

public interface LookupService extends Titled {
	public LookupClient getClient();
}
