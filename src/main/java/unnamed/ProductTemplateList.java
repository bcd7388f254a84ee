package unnamed;

/** Saved shipment templates. */
public class ProductTemplateList {

	private final JsonArray data;

	public ProductTemplateList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}
}
