package unnamed;

/** Fields that a product requires on its own terms. */
public class CustomRequiredFields {

	private final JsonObject data;

	public CustomRequiredFields(String jsonText) {
		this.data = new JsonObject(jsonText);
	}
}
