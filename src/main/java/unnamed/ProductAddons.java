package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** Add-ons available for a product. */
public class ProductAddons {

	private final JsonObject data;

	public ProductAddons(String jsonText) {
		this.data = new JsonObject(jsonText);
	}

	/** The add-ons of the "addons" list, each with its kind and price. */
	public List<Rate> getRates() {
		List<Rate> list = new ArrayList<>();
		JsonArray items = data.getArray("addons");
		for (int i = 0; i < items.size(); i++) {
			list.add(new Gson().fromJson(items.getObject(i).toString(), Rate.class));
		}
		return list;
	}
}
