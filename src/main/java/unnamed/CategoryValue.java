package unnamed;

/**
 * One category value of a product: the category (name and id) and the value chosen in it (name
 * and id).
 */
class CategoryValue {

	final Product owner;
	final String categoryName;
	final String valueName;
	final DocumentHeader valueId;
	final DocumentHeader categoryId;

	CategoryValue(Product owner, String categoryName, String valueName, DocumentHeader valueId,
			DocumentHeader categoryId) {
		this.owner = owner;
		this.categoryName = categoryName;
		this.valueName = valueName;
		this.valueId = valueId;
		this.categoryId = categoryId;
	}
}
