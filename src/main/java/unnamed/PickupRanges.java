package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** Pickup time ranges offered for a parcel. */
public class PickupRanges {

	private final JsonObject data;

	public PickupRanges(String jsonText) {
		this.data = new JsonObject(jsonText);
	}

	/** The ranges of the "timeRanges" list, in the service's order. */
	public List<PickupTimeRange> getRanges() {
		List<PickupTimeRange> list = new ArrayList<>();
		JsonArray items = data.getArray("timeRanges");
		for (int i = 0; i < items.size(); i++) {
			list.add(new Gson().fromJson(items.getObject(i).toString(), PickupTimeRange.class));
		}
		return list;
	}
}
