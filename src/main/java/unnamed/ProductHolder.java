package unnamed;

/** The product of a document line. */
public class ProductHolder extends TrackedValue<ProductData> {

	public ProductHolder() {
		this(null);
	}

	public ProductHolder(ProductData value) {
		super(value);
	}

	public ProductHolder copy() {
		return copyTo(new ProductHolder());
	}
}
