package unnamed;

/** Courier products offered for a parcel, as the service lists them. */
public class ProductList {

	private final JsonArray data;

	public ProductList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}
}
