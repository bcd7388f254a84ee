package unnamed;

/** One barcode being added to a new product: its code and whether it is the product's default one. */
public class ProductCategoryEditor {

	private final ProductCatalogEditor barcodes;
	private String code;
	private boolean isDefault;

	ProductCategoryEditor(ProductCatalogEditor barcodes) {
		this.barcodes = barcodes;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void markDefault() {
		isDefault = true;
	}

	/** Hands the barcode to the product's barcodes. */
	public void commit() throws ProductException {
		barcodes.add(code, isDefault);
	}
}
