package unnamed;

/**
 * One location of a company in the device-info payload.
 */
public class LocationPayload {
	private String id = "";
	private String name = "";

	public LocationPayload(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public JsonObject toPayload() {
		JsonObject payload = new JsonObject();

		payload.put("id", id);
		payload.put("name", name);

		return payload;
	}
}
