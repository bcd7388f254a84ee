package unnamed;

/** Pickup/drop-off points found for a query. */
public class PickupPointList {

	private final JsonArray data;

	public PickupPointList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}
}
