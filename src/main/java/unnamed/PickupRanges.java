package unnamed;

/** Pickup time ranges offered for a parcel. */
public class PickupRanges {

	private final JsonObject data;

	public PickupRanges(String jsonText) {
		this.data = new JsonObject(jsonText);
	}
}
