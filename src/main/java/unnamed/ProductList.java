package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** Courier products offered for a parcel, as the service lists them. */
public class ProductList {

	private final JsonArray data;

	public ProductList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}

	/** The products, in the service's order. */
	public List<Product3> getProducts() {
		List<Product3> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			list.add(new Gson().fromJson(data.getObject(i).toString(), Product3.class));
		}
		return list;
	}

	/** The products of one delivery type; type 0 gives them all. */
	public List<Product3> getProductsFor(int type) {
		List<Product3> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			if (type == 0 || data.getObject(i).getInt("type", 0) == type) {
				list.add(new Gson().fromJson(data.getObject(i).toString(), Product3.class));
			}
		}
		return list;
	}
}
