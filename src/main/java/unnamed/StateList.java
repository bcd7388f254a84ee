package unnamed;

/** States/regions of a country, as the service lists them. */
public class StateList {

	private final JsonArray data;

	public StateList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}
}
