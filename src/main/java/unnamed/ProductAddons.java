package unnamed;

/** Add-ons available for a product. */
public class ProductAddons {

	private final JsonObject data;

	public ProductAddons(String jsonText) {
		this.data = new JsonObject(jsonText);
	}
}
