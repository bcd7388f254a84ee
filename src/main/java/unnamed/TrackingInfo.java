package unnamed;

/** Tracking state of one order. */
public class TrackingInfo {

	private final JsonObject data;

	public TrackingInfo(String jsonText) {
		this.data = new JsonObject(jsonText);
	}
}
