package unnamed;

/**
 * Looks up product groups by id.
 */
public interface IProductCatalog {

	/** The group with the given id, or null. */
	ProductGroup find(int groupId);
}
