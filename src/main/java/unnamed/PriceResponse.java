package unnamed;

/** Price quote of a shipment. */
public class PriceResponse {

	private final JsonObject data;

	public PriceResponse(String jsonText) {
		this.data = new JsonObject(jsonText);
	}
}
