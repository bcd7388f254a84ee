package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** One product of a set meal's component, with the name, barcode and external id of its product row. */
public class GastroItem {

	private final String id;
	private final DocumentHeader productId;
	private final INumber price;
	private final INumber quantity;
	private String name = "";
	private String barcode = "";
	private String externalId = "";

	GastroItem(DataRow row) {
		id = row.getString("Id");
		Integer product = row.getInteger("ProductId");
		productId = new DocumentHeader(product == null ? 0 : product);
		price = number(row, "Price");
		quantity = number(row, "Quantity");
	}

	static INumber number(DataRow row, String name) {
		return row.getDecimal(name) == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(row.getDecimal(name));
	}

	public String getId() {
		return id;
	}

	public DocumentHeader getProductId() {
		return productId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/** The item keeps the product data set on it; nothing is derived from them. */
	public void update() {
	}

	public String getName() {
		return name;
	}

	public String getBarcode() {
		return barcode;
	}

	public INumber getPrice() {
		return price;
	}

	public INumber getQuantity() {
		return quantity;
	}
}
