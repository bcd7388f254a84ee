package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** States/regions of a country, as the service lists them. */
public class StateList {

	private final JsonArray data;

	public StateList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}

	/** The states or regions, in the service's order. */
	public List<Region> getItems() {
		List<Region> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			list.add(new Gson().fromJson(data.getObject(i).toString(), Region.class));
		}
		return list;
	}
}
