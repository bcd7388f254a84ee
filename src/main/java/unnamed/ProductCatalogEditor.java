package unnamed;

/**
 * The barcodes of a new product being edited. The table Towar holds one code per product (Kod):
 * the default barcode, else the first added, becomes it when the edit is committed.
 */
public class ProductCatalogEditor {

	private final ProductBuilder product;
	private String code;
	private boolean isDefault;

	ProductCatalogEditor(ProductBuilder product) {
		this.product = product;
	}

	public ProductCatalogEditor edit() {
		return this;
	}

	public ProductCategoryEditor addBarcode() {
		return new ProductCategoryEditor(this);
	}

	void add(String code, boolean isDefault) {
		if (this.code == null || isDefault && !this.isDefault) {
			this.code = code;
			this.isDefault = isDefault;
		}
	}

	public void commit() throws ProductException {
		product.setCode(code);
	}
}
