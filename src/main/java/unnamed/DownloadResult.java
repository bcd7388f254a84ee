package unnamed;

/**
 * The product list a prepaid device gives: its groups, each with its prices.
 */
public interface DownloadResult {

	ProductGroupInfo[] getGroups();

	/** Whether the list was read whole. */
	boolean isValid();
}
