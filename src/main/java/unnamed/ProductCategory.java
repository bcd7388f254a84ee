package unnamed;

import java.util.Collections;
import java.util.List;

/** A product group as the sale lists it: key, id (the key as text) and name; groups have no subgroups here. */
public class ProductCategory {

	private final DocumentHeader key;
	private final String name;

	public ProductCategory(DocumentHeader key, String name) {
		this.key = key;
		this.name = name;
	}

	public DocumentHeader getKey() {
		return key;
	}

	public String getId() {
		return String.valueOf(key.getId());
	}

	public String getName() {
		return name;
	}

	public List<ProductCategory> getSubGroups() {
		return Collections.emptyList();
	}
}
