package unnamed;

import pl.com.galnolix.pos72db.ProductGroup;

/**
 * Looks up product groups by id.
 */
public interface IProductCatalog {

	/** The group with the given id, or null. */
	ProductGroup find(int groupId);
}
